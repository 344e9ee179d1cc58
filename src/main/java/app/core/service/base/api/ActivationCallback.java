package app.core.service.base.api;

/**
 * A key of AppDispatcher's service map: Told when the device activation finishes. Nothing calls a member of it.
 */
public interface ActivationCallback {
}
