package app.core.service.provider.impl;

import app.core.service.provider.store.AdBridge;

/**
 * AppDispatcher's implementation of AdBridge: no member of it is called.
 */
public class DividerImpl implements AdBridge {
}
