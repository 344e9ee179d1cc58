package app.core.module.config.remote;

/**
 * One function of one remote-config section: typed reads, each falling back to its default.
 */
public interface RemoteConfig {
    boolean getBoolean(String key, boolean def);

    double getDouble(String key, double def);

    int getInt(String key, int def);

    String getString(String key, String def);
}
