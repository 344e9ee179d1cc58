package app.core.service.provider.api;

/**
 * A key of AppDispatcher's service map: The app cache. Nothing calls a member of it.
 */
public interface CacheProvider {
}
