// Stand-in for the in-house ad mediation SDK: the service key under which the app registers its mediation
// loader factory (AppDispatcher maps it to ad.mediator.config.AdManagerImpl).
package app.core.service.ad.manager.api;

public interface AdManager {
}
