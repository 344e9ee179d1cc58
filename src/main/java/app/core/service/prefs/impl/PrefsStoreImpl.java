package app.core.service.prefs.impl;

import app.core.service.prefs.api.PrefsStore;
import app.core.service.provider.store.SettingsStore;

/**
 * AppDispatcher's implementation of PrefsStore, SettingsStore: no member of it is called.
 */
public class PrefsStoreImpl implements PrefsStore, SettingsStore {
}
