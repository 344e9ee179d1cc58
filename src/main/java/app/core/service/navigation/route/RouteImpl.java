package app.core.service.navigation.route;

import app.core.service.provider.route.RouteHelper;

/**
 * AppDispatcher's implementation of RouteHelper: no member of it is called.
 */
public class RouteImpl implements RouteHelper {
}
