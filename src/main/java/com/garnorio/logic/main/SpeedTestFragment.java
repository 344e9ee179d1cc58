package com.garnorio.logic.main;

import app.remote.ConfigStore;

/**
 * The VPN SDK's server configs held in the remote config (section "base", function
 * "server_config"), one per name.
 */
public final class SpeedTestFragment {
    private SpeedTestFragment() {
    }

    /** The config stored under name, or null when the remote config holds none. */
    public static String getServerConfig(String name) {
        String config = ConfigStore.INSTANCE.getSection("base", "server_config").getString(name, "");
        return config.isEmpty() ? null : config;
    }
}
