package app.core.service.ad.manager.api;

/**
<<<<<<< HEAD
 * The service key under which the app registers its mediation loader factory (AppDispatcher maps it to
 * ad.mediator.config.AdManagerImpl).
=======
 * A key of AppDispatcher's service map: The ad manager service. Nothing calls a member of it.
>>>>>>> wt-k
 */
public interface AdManager {
}
