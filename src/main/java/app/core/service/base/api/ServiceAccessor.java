package app.core.service.base.api;

/**
 * A key of AppDispatcher's service map: Access to the app services. Nothing calls a member of it.
 */
public interface ServiceAccessor {
}
