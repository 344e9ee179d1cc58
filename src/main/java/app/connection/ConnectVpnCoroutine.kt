package app.connection

import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyHostConfig
import com.miderex.core.model.RealTimeTrafficLog
import com.miderex.sdk.VpnRepository

object ConnectVpnCoroutine {
    class ConnectErrorMessage : () -> String {
        override fun invoke() = "connect vpn error"
    }

    suspend fun VpnRepository.connectVpnCoroutine(
        rtLog: RealTimeTrafficLog,
        proxy: List<Proxy>,
        isForceReconnect: Boolean,
    ) {
        // connect vpn
        ensureServiceBound().await()
        // Missing config values fall back to proxy host mode 100 and empty host and DNS lists, so
        // the service always receives a complete config.
        val proxyHostConfig = ProxyHostConfig(
            ConfigStore.proxyHostMode ?: 100,
            ConfigStore.connectionConfig?.hostList ?: listOf(),
            ConfigStore.connectionConfig?.remoteHostList ?: listOf(),
            ConfigStore.connectionConfig?.localDnsList ?: listOf(),
        )
        try {
            // If getService() returns null the connect is skipped; exceptions from the connect are
            // logged and reported to the status listeners as a failed connect.
            getService()?.connectVpn(
                rtLog,
                proxy,
                isForceReconnect,
                proxyHostConfig,
            )
        } catch (err: Exception) {
            ConnectionRepository.e(ConnectionRepository.TAG, ConnectErrorMessage())
            dispatchAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
        }
    }
}
