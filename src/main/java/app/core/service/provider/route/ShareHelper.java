package app.core.service.provider.route;

/**
 * A key of AppDispatcher's service map: Sharing. Nothing calls a member of it.
 */
public interface ShareHelper {
}
