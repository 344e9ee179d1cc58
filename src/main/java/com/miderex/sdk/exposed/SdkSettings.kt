package com.miderex.sdk.exposed

import app.vpn.sdk.core.ConnectionConfig

/**
 * The SDK settings install() applies, read off the app's ConnectionConfig: the notification
 * switch, the connect timeout and the new-user flag (passed as autoReconnect). applyDefaults()
 * fills what the app left unset.
 */
class SdkSettings(config: ConnectionConfig) {
    var enableNotification: Boolean? = config.notificationSwitch
    var daemonNotification: Boolean? = null
    var baseCount = 5
    var timeoutMillis = config.timeout
    var proxyHostMode: Int? = null
    var isNewUser = config.autoReconnect
    var isReady = true
    var initialized = true
    // 2: fallbackDomains, sent as the tunnel's allowed apps; 1: domains, sent as its disallowed
    // apps. The app's filter lists the apps left out of the proxy (AppPref.noProxyAppSet).
    var serviceMode = 1

    // An unset timeout becomes the 10 s limit the server-list fetch has elsewhere.
    fun applyDefaults() {
        if (timeoutMillis <= 0) timeoutMillis = 10000L
    }
}
