package app.core.service.provider.api;

/**
 * A key of AppDispatcher's service map: The network session. Nothing calls a member of it.
 */
public interface SessionProvider {
}
