package app.core.service.prefs.api;

/**
 * A key of AppDispatcher's service map: The app preference store. Nothing calls a member of it.
 */
public interface PrefsStore {
}
