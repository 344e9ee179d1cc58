package app.core.service.provider.impl.network;

import com.garnorio.feature.network.publish.config.AppNetConfig;

/**
 * The app network layer: init gives it its settings.
 */
public interface NetworkProvider {
    void init(AppNetConfig config);
}
