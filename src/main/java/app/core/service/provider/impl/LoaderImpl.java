package app.core.service.provider.impl;

import app.core.service.provider.store.LoaderBridge;

/**
 * AppDispatcher's implementation of LoaderBridge: no member of it is called.
 */
public class LoaderImpl implements LoaderBridge {
}
