package app.sdk.connection.config

import app.connection.ConfigStore

/**
 * Loads the SDK's stored settings (proxy host mode, log config, connect count) into ConfigStore
 * on first use, so later reads need no preference lookup.
 */
object SdkConfigHolder {
    val instance: SdkConfigHolder
        get() = this

    init {
        ConfigStore.INSTANCE.getProxyHostMode()
        ConfigStore.INSTANCE.getLogConfig()
        ConfigStore.INSTANCE.getConnectCount()
    }
}
