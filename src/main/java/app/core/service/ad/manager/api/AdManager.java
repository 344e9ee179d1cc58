package app.core.service.ad.manager.api;

/**
 * The service key under which the app registers its mediation loader factory (AppDispatcher maps it to
 * ad.mediator.config.AdManagerImpl).
 */
public interface AdManager {
}
