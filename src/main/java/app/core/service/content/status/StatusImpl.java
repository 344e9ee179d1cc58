package app.core.service.content.status;

import app.core.service.provider.api.StatusProvider;

/**
 * AppDispatcher's implementation of StatusProvider: no member of it is called.
 */
public class StatusImpl implements StatusProvider {
}
