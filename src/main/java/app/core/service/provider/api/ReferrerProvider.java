package app.core.service.provider.api;

/**
 * A key of AppDispatcher's service map: Google Play's install referrer. Nothing calls a member of it.
 */
public interface ReferrerProvider {
}
