// Stand-in for the in-house ad mediation SDK: the service key of the app's mediation loader factory.
package app.core.service.ad.manager.api;

/**
 * The service key under which the app registers its mediation loader factory (AppDispatcher maps it to
 * ad.mediator.config.AdManagerImpl).
 */
public interface AdManager {
}
