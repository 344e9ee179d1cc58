package app.core.service.content.result;

import app.core.service.provider.track.ResultHelper;

/**
 * AppDispatcher's implementation of ResultHelper: no member of it is called.
 */
public class ResultImpl implements ResultHelper {
}
