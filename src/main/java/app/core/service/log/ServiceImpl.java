package app.core.service.log;

import app.core.service.base.api.ServiceAccessor;

/**
 * AppDispatcher's implementation of ServiceAccessor: no member of it is called.
 */
public class ServiceImpl implements ServiceAccessor {
}
