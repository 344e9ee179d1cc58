package app.core.module.config.remote;

/**
 * One function of one remote-config section: typed reads, each falling back to its default.
 */
public interface RemoteConfig {
    boolean getBoolean(String key, boolean def);

    double getDouble(String key, double def);

    int getInt(String key, int def);

    /** Whole-number values read through getDouble, for readers that keep times in long. */
    default long getLong(String key, long def) {
        return (long) getDouble(key, def);
    }

    String getString(String key, String def);
}
