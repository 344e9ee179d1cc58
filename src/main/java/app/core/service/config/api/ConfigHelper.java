package app.core.service.config.api;

import app.core.module.config.remote.RemoteConfig;

/**
 * The remote-config service: one function of one section of the remote config.
 */
public interface ConfigHelper {
    RemoteConfig getRemoteConfig(String section, String function);
}
