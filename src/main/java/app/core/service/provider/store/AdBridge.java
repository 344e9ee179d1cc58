package app.core.service.provider.store;

/**
 * A key of AppDispatcher's service map: The ad bridge. Nothing calls a member of it.
 */
public interface AdBridge {
}
