package com.miderex.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.IpPrefix
import android.net.VpnService
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.proxy.qos2.LocalPingServer
import app.tunnel.config.RuntimePaths
import com.miderex.core.guard.GuardedProcessPool
import com.miderex.core.guard.close
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyHostConfig
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog
import dns.BypassPassList
import java.net.InetAddress
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The VPN service: it owns the tun device, the native programs that serve it and the keep-alive
 * notification, and answers the client through IToyVpnServiceInterfaceImpl.
 */
abstract class BaseVpnService : VpnService() {

    companion object {
        const val TAG = "BaseVpnService"
        const val ONGOING_NOTIFICATION_ID = 1
        private const val NOTIFICATION_CHANNEL_ID = "vpn_service"
        private const val ACTION_BIND = "com.miderex.core.VPN_SERVICE_ACTION_BIND"

        // Host list flags, set from the host proxy mode: 100 bypasses the listed hosts, 101 and
        // 102 pass only them, 102 also transparently.
        @JvmField
        var usePassHost = false

        @JvmField
        var useTransparent = false

        @JvmField
        var useBypassHost = false

        @JvmField
        var useAclDispatch = false

        // Casting to devices on the local network: the private ranges are routed around the tunnel.
        @JvmField
        var smoothCasting = false
    }

    /**
     * Service-wide scope on one thread, so tunnel and state changes run one at a time; cancelled
     * when the service is destroyed.
     */
    private val executor = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val scope = CoroutineScope(SupervisorJob() + executor)

    internal val impl = IToyVpnServiceInterfaceImpl()

    var tunfd: ParcelFileDescriptor? = null
    var tun2socksServer: Tun2socksServer? = null
    var processPool: GuardedProcessPool? = null
    private var tunnelWorkers: TunnelWorkers? = null

    var enableNotification = true
    private var daemonNotification = true
    var hasShownAllTimeNotification = false
    var mConfigureIntent: PendingIntent? = null
    var initialNotificationContent = ""
    var realTimeTrafficLog: RealTimeTrafficLog? = null

    // The notification last posted: its views are the ones onNotificationUpdate changes.
    private var postedNotification: Notification? = null

    // Starts at 0 so that the first mode set, from the bind or a connect, sets the flags.
    var hostProxyMode: Int = 0
        set(value) {
            field = value
            useBypassHost = value == 100
            usePassHost = value == 101 || value == 102
            useTransparent = value == 102
        }

    // The apps of the tun device: included ones in white-list mode, excluded ones otherwise.
    private var vpnApps: List<String>? = null
    private var useWhiteListApps = false

    // The proxies of the last connect, used again when another VPN is replaced.
    private var lastProxies: List<Proxy> = listOf()

    abstract fun getConfigureIntent(): PendingIntent

    abstract fun getSmallIcon(): Int

    abstract fun getCustomContentView(connected: Boolean): RemoteViews?

    abstract fun getCustomBigContentView(connected: Boolean): RemoteViews?

    abstract fun getUserWhiteListApps(): List<String>

    abstract fun getUserBlackListApps(): List<String>

    /**
     * Called when the notification's connection state changes; the traffic values are null when
     * unknown.
     */
    open fun onNotificationUpdate(
        connected: Boolean,
        bytesIn: Long?,
        bytesOut: Long?,
        duration: Long?,
        lastPacketReceive: String?,
        byteCount: Int
    ) {
    }

    override fun onCreate() {
        super.onCreate()
        mConfigureIntent = getConfigureIntent()
    }

    override fun onBind(intent: Intent?): IBinder? {
        if (intent?.action == ACTION_BIND) {
            enableNotification = intent.getBooleanExtra("com.miderex.core.KEY_ENABLE_NOTIFICATION", true)
            daemonNotification = intent.getBooleanExtra("com.miderex.core.KEY_DAEMON_NOTIFICATION", true)
            hostProxyMode = intent.getIntExtra("com.miderex.core.KEY_HOST_PROXY_MODE", 100)
            return impl
        }
        // The system binds with the VpnService action.
        return super.onBind(intent)
    }

    override fun onRevoke() {
        // Another VPN took the device: the tunnel is gone.
        stopVpn(5)
        super.onRevoke()
    }

    override fun onDestroy() {
        // The fd server and the native programs outlive the service scope, so they are closed
        // apart from it.
        val server = tun2socksServer
        val pool = processPool
        GlobalScope.launch {
            server?.stop(this)
            pool?.close(this)
        }
        scope.cancel()
        executor.close()
        tunfd?.close()
        tunfd = null
        super.onDestroy()
    }

    fun getState(): Int = impl.runningState

    open fun showKeepAliveNotification(resultPendingIntent: PendingIntent?, content: String, isProtected: Boolean) {
        // Without the daemon notification, only a running VPN shows one.
        if (!enableNotification || (!daemonNotification && impl.runningState != 2)) {
            return
        }
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(NOTIFICATION_CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW)
            )
        }
        if (impl.runningState == 2) {
            initialNotificationContent = content
        }
        val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(getSmallIcon())
            .setContentIntent(resultPendingIntent)
            .setContentText(content)
            .setCustomContentView(getCustomContentView(isProtected))
            .setCustomBigContentView(getCustomBigContentView(isProtected))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
        postedNotification = notification
        startForeground(ONGOING_NOTIFICATION_ID, notification)
        hasShownAllTimeNotification = true
    }

    /** Hands the state and traffic to onNotificationUpdate, then posts the views it changed. */
    fun updateNotification(connected: Boolean, bytesIn: Long?, bytesOut: Long?, duration: Long?) {
        onNotificationUpdate(connected, bytesIn, bytesOut, duration, null, 0)
        val notification = postedNotification ?: return
        if (enableNotification) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(ONGOING_NOTIFICATION_ID, notification)
        }
    }

    open fun showStoppingNotification(resultPendingIntent: PendingIntent?) {
        showKeepAliveNotification(resultPendingIntent, "Disconnecting", false)
    }

    fun establishVpn(): Deferred<ParcelFileDescriptor?> = scope.async(Dispatchers.IO) {
        DPCore.logger.log(TAG, EstablishVpnStartMessage)
        val config = RuntimePaths.config
        val builder = Builder()
            .setSession(applicationInfo.loadLabel(packageManager).toString())
            .setMtu(1500)
            .addAddress(config.vpnNormalAddress, 30)
            .addDnsServer(config.vpnDnsAddress)
            .addRoute("0.0.0.0", 0)
        if (smoothCasting && Build.VERSION.SDK_INT >= 33) {
            listOf("10.0.0.0" to 8, "172.16.0.0" to 12, "192.168.0.0" to 16, "224.0.0.0" to 4).forEach {
                builder.excludeRoute(IpPrefix(InetAddress.getByName(it.first), it.second))
            }
        }
        mConfigureIntent?.let { builder.setConfigureIntent(it) }
        val apps = vpnApps ?: getUserWhiteListApps().ifEmpty { getUserBlackListApps() }
        val whiteList = if (vpnApps == null) getUserWhiteListApps().isNotEmpty() else useWhiteListApps
        apps.forEach {
            try {
                if (whiteList) builder.addAllowedApplication(it) else builder.addDisallowedApplication(it)
            } catch (e: PackageManager.NameNotFoundException) {
                // Apps that are not installed are left out.
            }
        }
        try {
            builder.establish()
        } catch (e: Exception) {
            DPCore.logger.log(TAG) { "establish failed: ${e.message}" }
            null
        }
    }

    /**
     * Starts the tunnel for the given proxies: the fd server, the native tun2socks program and
     * the tun device. A tunnel already up is torn down first.
     */
    fun handleConnection(proxies: List<Proxy>) {
        lastProxies = proxies
        impl.setState(1)
        scope.launch {
            closeTunnel()
            try {
                val pool = GuardedProcessPool(this@BaseVpnService)
                processPool = pool
                tun2socksServer = Tun2socksServer(this@BaseVpnService).also { it.start(scope) }
                pool.start("libbcde.so")
                tunfd = establishVpn().await()
                // Kept before its start, so that what a failed start left running closes with the tunnel.
                tunnelWorkers = TunnelWorkers(this@BaseVpnService, proxies.firstOrNull() ?: Proxy())
                tunnelWorkers?.start()
            } catch (e: Exception) {
                DPCore.logger.log(TAG) { "start tunnel failed: ${e.message}" }
            }
            if (tunfd == null) {
                closeTunnel()
                impl.setState(4)
                return@launch
            }
            impl.setState(2)
            showKeepAliveNotification(mConfigureIntent, initialNotificationContent, true)
            updateNotification(true, null, null, null)
        }
    }

    private suspend fun closeTunnel() {
        scope.launch(Dispatchers.IO) { CloseTunFdAction(this@BaseVpnService).run() }.join()
        tun2socksServer?.stop(scope)
        tun2socksServer = null
        tunnelWorkers?.stop()
        tunnelWorkers = null
        processPool?.close(scope)
        processPool = null
    }

    /**
     * Sets the apps of the tun device; with restart the running tunnel is rebuilt at once.
     */
    fun changeVpnApps(list: List<String>?, useWhiteList: Boolean, restart: Boolean) {
        vpnApps = list
        useWhiteListApps = useWhiteList
        if (restart && impl.runningState == 2) {
            scope.launch {
                val fd = Ref.ObjectRef<ParcelFileDescriptor?>()
                ChangeVpnAppsAction(this@BaseVpnService, fd).run(scope)
                tunfd = fd.element
                tun2socksServer = Tun2socksServer(this@BaseVpnService).also { it.start(scope) }
            }
        }
    }

    /**
     * Takes up a changed casting setting; with addProcessRouteUsers the running tunnel is rebuilt
     * at once, so the routes of the apps that use it change now.
     */
    fun changeVpnSettings(smoothCasting: Boolean, addProcessRouteUsers: Boolean) {
        DPCore.logger.log(TAG) { "change vpn settings smoothCasting=$smoothCasting restart=$addProcessRouteUsers" }
        BaseVpnService.smoothCasting = smoothCasting
        if (addProcessRouteUsers) {
            changeVpnApps(vpnApps, useWhiteListApps, true)
        }
    }

    suspend fun testPing(proxy: Proxy): Int = LocalPingServer(this, proxy).ping()

    /**
     * Takes the device over from another VPN by connecting again with the last proxies.
     */
    fun replaceOtherVpn() {
        // Started as well as bound, so the tunnel outlives the client's binding.
        startService(Intent(this, javaClass))
        if (lastProxies.isEmpty()) {
            impl.setState(4)
        } else {
            handleConnection(lastProxies)
        }
    }

    fun stopVpn(reason: Int) {
        DPCore.logger.log(TAG, StopVpnReasonLog(reason))
        showStoppingNotification(mConfigureIntent)
        scope.launch {
            closeTunnel()
            impl.setState(0)
            onNotificationUpdate(false, null, null, null, null, 0)
            showKeepAliveNotification(mConfigureIntent, "Tap to connect", false)
        }
    }

    inner class IToyVpnServiceInterfaceImpl : IVpnServiceInterface.Stub() {
        // A field, so its getter does not clash with the binder's getRunningState.
        @JvmField
        @Volatile
        var runningState = 0

        private val callbacks = RemoteCallbackList<IVpnServiceCallback>()

        /** Tells each registered client; a client that died is dropped by the list itself. */
        private fun broadcast(call: (IVpnServiceCallback) -> Unit) {
            val count = callbacks.beginBroadcast()
            for (i in 0 until count) {
                try {
                    call(callbacks.getBroadcastItem(i))
                } catch (e: RemoteException) {
                }
            }
            callbacks.finishBroadcast()
        }

        fun setState(state: Int) {
            runningState = state
            broadcast { it.onRunningStateChanged(state) }
        }

        /** Hands the running tunnel's traffic rates (bytes per second) and time up to the clients. */
        fun sendTraffic(sent: Long, received: Long, durationMs: Long) =
            broadcast { it.onTrafficChanged(sent, received, durationMs) }

        /**
         * Adds the IP entries of the list to the bypass/pass IP set; a host name without an IP
         * answer of its own is logged and left out.
         */
        fun bypassHostsInternal(hosts: List<String>?, mode: Int) {
            addHostIps(hosts, mode)
        }

        fun addWhiteListHostsInternal(hosts: List<String>?, mode: Int) {
            if (hosts != null) {
                DPCore.logger.log(TAG, WhiteListAddedMessage(hosts))
            }
            addHostIps(hosts, mode)
        }

        private fun addHostIps(hosts: List<String>?, mode: Int) {
            val list = BypassPassList.Companion.getInstance()
            hosts?.forEach { host ->
                if (isIpAddress(host)) {
                    list.addIp(host, mode)
                } else {
                    DPCore.logger.log(TAG, UnresolvedHostMessage(host))
                }
            }
        }

        private fun isIpAddress(host: String) =
            host.isNotEmpty() && (host.all { it.isDigit() || it == '.' } || host.contains(':'))

        override fun replaceOtherVpn() {
            scope.launch { ReplaceOtherVpnAction(this@BaseVpnService).run() }
        }

        override fun stopVpn(reason: Int) {
            scope.launch { StopVpnAction(this@BaseVpnService, reason).run(this) }
        }

        override fun getRunningState(): Int = runningState

        /**
         * Probes each proxy with TCP connects from protected sockets and sends the result back
         * under the request id. The native UDP prober is not there, so a reachable proxy counts
         * no loss, and an unreachable one counts full loss.
         */
        override fun getQos(requestId: String?, proxies: MutableList<Proxy>?) {
            val list = proxies ?: return
            scope.launch {
                val result = list.map { proxy ->
                    async {
                        val ping = getPingCoroutine(this@BaseVpnService, proxy)
                        // Negative pings are LocalPingServer's failure codes; a mean under a millisecond is 0.
                        val reachable = ping >= 0
                        val rate = if (reachable) 0f else 1f
                        ProxyQos(
                            proxy.host, proxy.port, rate, rate, rate,
                            if (reachable) ping.toLong() else null,
                            if (reachable) 1 else 0
                        )
                    }
                }.map { it.await() }
                broadcast { it.onQosResult(requestId, result) }
            }
        }

        override fun removeAllBypassHosts(): Boolean {
            DPCore.logger.log(TAG, RemoveAllHostIpsMessage)
            BypassPassList.Companion.getInstance().entries.clear()
            return true
        }

        override fun changeProxyApps(whiteList: MutableList<String>?, blackList: MutableList<String>?, restart: Boolean) {
            scope.launch { changeProxyAppsCoroutine(whiteList, this@BaseVpnService, blackList, restart) }
        }

        override fun register(callback: IVpnServiceCallback?) {
            callbacks.register(callback)
        }

        override fun connectVpn(
            log: RealTimeTrafficLog?,
            proxies: MutableList<Proxy>?,
            isForceReconnect: Boolean,
            config: ProxyHostConfig?
        ) {
            // A running tunnel is kept unless the client forces a reconnect.
            if (runningState == 2 && !isForceReconnect) return
            scope.launch {
                connectVpnCoroutine(
                    this@BaseVpnService, log ?: RealTimeTrafficLog(), config, enableNotification,
                    this@IToyVpnServiceInterfaceImpl, proxies ?: listOf()
                )
            }
        }

        override fun changeVpnNotification(enable: Boolean) {
            scope.launch {
                changeVpnNotificationCoroutine(this@BaseVpnService, enable, this@IToyVpnServiceInterfaceImpl)
            }
        }
    }
}
