package app.core.service.provider.track;

/**
 * A key of AppDispatcher's service map: Results. Nothing calls a member of it.
 */
public interface ResultHelper {
}
