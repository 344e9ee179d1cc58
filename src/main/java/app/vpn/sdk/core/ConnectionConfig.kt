package app.vpn.sdk.core

/**
 * How the VPN SDK connects: the notification switch, how many retries, the timeout in ms and
 * whether a dropped connection reconnects by itself.
 */
class ConnectionConfig {
    var notificationSwitch = true
    var maxRetry = 0
    var timeout = 0L
    var autoReconnect = false
}
