package app.core.service.provider.route;

/**
 * A key of AppDispatcher's service map: Page routes. Nothing calls a member of it.
 */
public interface RouteHelper {
}
