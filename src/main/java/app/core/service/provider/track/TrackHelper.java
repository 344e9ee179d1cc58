package app.core.service.provider.track;

/**
 * A key of AppDispatcher's service map: Tracking. Nothing calls a member of it.
 */
public interface TrackHelper {
}
