package app.core.service.provider.api;

/**
 * A key of AppDispatcher's service map: The user. Nothing calls a member of it.
 */
public interface UserProvider {
}
