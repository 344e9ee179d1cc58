package app.core.service.cache;

import app.core.service.provider.api.CacheProvider;

/**
 * AppDispatcher's implementation of CacheProvider: no member of it is called.
 */
public class CacheImpl implements CacheProvider {
}
