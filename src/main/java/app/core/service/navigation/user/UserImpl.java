package app.core.service.navigation.user;

import app.core.service.provider.api.UserProvider;

/**
 * AppDispatcher's implementation of UserProvider: no member of it is called.
 */
public class UserImpl implements UserProvider {
}
