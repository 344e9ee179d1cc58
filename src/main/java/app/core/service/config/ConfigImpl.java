package app.core.service.config;

import app.core.module.config.remote.RemoteConfig;
import app.core.service.config.api.ConfigHelper;
import app.remote.ConfigStore;

/**
 * Reads the remote config from the app's config store.
 */
public class ConfigImpl implements ConfigHelper {
    @Override
    public RemoteConfig getRemoteConfig(String section, String function) {
        return ConfigStore.INSTANCE.getSection(section, function);
    }
}
