package app.core.service.ad.manager.api;

/**
 * A key of AppDispatcher's service map: The ad manager service. Nothing calls a member of it.
 */
public interface AdManager {
}
