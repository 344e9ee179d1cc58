package app.core.service.network.impl;

import com.garnorio.feature.network.publish.config.AppNetConfig;

import app.core.service.provider.api.SessionProvider;
import app.core.service.provider.impl.network.NetworkProvider;

/**
 * Keeps the network layer's settings for the whole process; the last init wins.
 */
public class NetworkImpl implements NetworkProvider, SessionProvider {
    private static volatile AppNetConfig config;

    public static AppNetConfig getConfig() {
        return config;
    }

    @Override
    public void init(AppNetConfig config) {
        NetworkImpl.config = config;
    }
}
