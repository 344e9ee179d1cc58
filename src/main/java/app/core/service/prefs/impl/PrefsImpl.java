package app.core.service.prefs.impl;

import app.core.service.provider.api.PrefsProvider;

/**
 * AppDispatcher's implementation of PrefsProvider: no member of it is called.
 */
public class PrefsImpl implements PrefsProvider {
}
