package app.core.service.config;

import app.core.module.config.remote.RemoteConfig;
import app.core.service.config.api.ConfigHelper;
import app.remote.ConfigStore;
import app.vpn.base.network.lan.discovery.LANDiscoverer;

/**
 * Reads the remote config from the app's config store; fetches it again once the device is
 * registered, since the fetch is signed with the activation's signature parts.
 */
public class ConfigImpl implements ConfigHelper, LANDiscoverer {
    @Override
    public RemoteConfig getRemoteConfig(String section, String function) {
        return ConfigStore.INSTANCE.getSection(section, function);
    }

    @Override
    public void refresh() {
        ConfigStore.INSTANCE.refresh();
    }
}
