package app.core.service.provider.store;

/**
 * A key of AppDispatcher's service map: The settings store. Nothing calls a member of it.
 */
public interface SettingsStore {
}
