package com.miderex.sdk

import com.miderex.core.BaseVpnService

/**
 * The SDK's VPN service; the app extends it with its notification views, app lists and logging.
 */
abstract class AppVpnService : BaseVpnService() {

    /**
     * Domains of the ad server that the app preloads.
     */
    abstract fun getPreloadAdsDomain(): List<String>
}
