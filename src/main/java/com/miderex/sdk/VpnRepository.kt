/*
 * VpnRepository is a process-wide singleton that sits between the app and a VPN service bound over
 * IVpnServiceInterface. bindVpnService records each binding in serviceClients, and getService
 * hands out the first connected interface; most calls first await ensureServiceBound. toggleVpn
 * reads the service's running state and starts or stops the tunnel. A start asks the listener for
 * consent if needed, then picks a server through ConnectionRepository, announces it and hands its
 * proxy to ConnectVpnCoroutine. Start, stop and server-switch requests each keep their own Job,
 * which the next request of that kind cancels and joins before launching, and outcomes reach
 * statusListeners through dispatchAction on the main thread.
 */
package com.miderex.sdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.IBinder
import app.analysis.BuryingPoint
import app.connection.ConfigStore
import app.connection.ConnectVpnCoroutine
import app.connection.ConnectionRepository
import app.connection.bindVpnServiceJob
import app.connection.notificationSettingJob
import app.vpn.sdk.client.VpnStatusCallback
import com.google.gson.reflect.TypeToken
import app.net.util.NetUtils
import com.miderex.core.IVpnServiceInterface
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog
import com.miderex.sdk.exposed.model.Server
import app.stat.config.SdkContext
import app.config.network.DeviceInfo
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.exposed.ServerResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so the only instance is the one getInstance creates.
 */
class VpnRepository private constructor() {

    companion object {
        @Volatile
        private var instance: VpnRepository? = null

        fun getInstance(): VpnRepository {
            // Double-checked locking: the unlocked check skips the lock once the instance exists.
            // The @Volatile field makes the instance published inside the lock visible to other
            // threads.
            if (instance == null) synchronized(VpnRepository::class.java) {
                if (instance == null)
                    instance = VpnRepository()
            }
            return instance!!
        }
    }


    /**
     * Each state channel buffers one value; a second send suspends until that value is received.
     */
    // Fields, so their getters do not clash with getVpnRunningState and the like below.
    @JvmField
    val vpnRunningState = Channel<Boolean>(1)
    @JvmField
    val vpnConnectingState = Channel<Boolean>(1)
    val vpnStoppingState = Channel<Boolean>(1)
    @JvmField
    val vpnErrorState = Channel<Boolean>(1)
    val vpnSwitchingState = Channel<Boolean>(1)

    val firstRun = AtomicBoolean(true)
    val vpnSwitching = AtomicBoolean(false)
    /**
     * Set while toggleVpn runs; its compareAndSet at entry makes an overlapping toggle return at
     * once. It is cleared on the early returns and in the finally block.
     */
    val toggleInProgress = AtomicBoolean(false)

    var proxyHostMode = AtomicBoolean(false)
    lateinit var vpnServiceClazz: Class<out AppVpnService>
    
    // 单线程协程调度器
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    
    internal var stopServiceJob:Job? = null
    internal var startServiceJob:Job? = null
    // UDP QoS 回包路由：request_id -> Channel
    internal val pendingQosRequests = ArrayList<Pair<String, Channel<List<ProxyQos>>>>()
    @JvmField
    internal var statusListeners: MutableList<VpnStatusCallback> = arrayListOf()
    private var stopVpnAnywayJob:Job? = null
    private var physicsChangeJob:Job? = null
    // 外部停止请求标志，置位时 toggleVpn 直接返回
    var stopRequested = AtomicBoolean(false)
    // 跳过标志，置位时 toggleVpn 直接返回
    var bypassRequested = AtomicBoolean(false)
    // 当前选中的城市
    var selectedCity: CityWithOneServerVo? = null

    internal val atLeastOneRunningStateListener = AtLeastOneRunningStateListener(this)
    /**
     * Keyed by the Context that bound. Each value pairs the service interface, which is null until
     * onServiceConnected fires, with the ServiceConnection used for that binding.
     */
    internal var serviceClients = ConcurrentHashMap<Context, Pair<IVpnServiceInterface?, ServiceConnection>>(3)
    var statusListener: ServerResultCallback? = null

    /**
     * Skips contexts whose interface is still null and returns the first connected one, or null
     * when none is. The iteration order of the map is not defined, so with several bindings any
     * one of them may come back.
     */
    fun getService(): IVpnServiceInterface? {
        val list: ArrayList<IVpnServiceInterface> = arrayListOf()
        for (context in serviceClients.keys) {
            serviceClients[context]?.first?.let { userService ->
                list.add(userService)
            }
        }
        return list.firstOrNull()
    }

    // 返回是否已拿到绑定的服务
    fun ensureServiceBound() =
        GlobalScope.async(dispatcher) {
            // Binds when no service is bound yet; true once a bound service is there.
            bindVpnServiceJob()
        }

    /**
     * tryReceive drops a value already buffered before the channel is returned. A caller that then
     * receives gets only states sent after this call, not a stale one.
     */
    fun getVpnRunningState() = vpnRunningState.apply { tryReceive() }
    fun getVpnConnectingState() = vpnConnectingState.apply { tryReceive() }
    fun getVpnErrorState() = vpnErrorState.apply { tryReceive() }

    /**
     * VpnService.prepare returns null when the app already holds VPN consent and an Intent when
     * the user must still grant it. An exception is treated as not prepared.
     */
    fun isVpnPrepared(context: Context): Boolean {
        return try {
            VpnService.prepare(context.applicationContext) == null
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Waits for a binding first; a failing remote call is ignored, so the caller gets no sign of
     * whether another VPN was replaced.
     */
    suspend fun replaceOtherVpnIfNeeded(context: Context) {
        ensureServiceBound().await()
        try {
            getService()?.replaceOtherVpn()
        } catch (e: Exception) {
            // 服务调用失败时忽略
        }
    }

    /**
     * The type code is passed to the service unchanged; toggleVpn uses 1 for a normal stop and 10
     * for a forced one.
     */
    suspend fun stopVpnInternal(type: Int) {
        ensureServiceBound().await()
        try {
            getService()?.stopVpn(type)
        } catch (e: Exception) {
            // 服务调用失败时忽略
        }
    }

    internal suspend fun stopVpnServiceInternal(context: Context, type: Int) {
        // Cleared before stopping, so a later toggleVpn is no longer ignored. STOP is then
        // broadcast whether or not the service call succeeded.
        stopRequested.set(false)
        stopVpnInternal(type)
        // propagate STOP action to observers
        dispatchAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
    }

    // 查询失败时重试一次
    fun queryRunningState(): Int? {
        // Returns null without a retry when no service is bound, since getService returns null and
        // nothing throws. toggleVpn treats that null as a forced stop.
        return try {
            getService()?.getRunningState()
        } catch (e: Exception) {
            try {
                getService()?.getRunningState()
            } catch (e2: Exception) {
                null
            }
        }
    }

    fun dispatchAction(action: String) {
        // A failure also reaches statusListener as onStop, on the calling thread, before the
        // listeners on the main thread hear of it.
        if (action == "com.miderex.vpnsdk.ACTION_VPN_FAIL") {
            statusListener?.onStop()
        }
        // Listeners run later on the main thread, so dispatchAction returns before any of them has
        // been called.
        GlobalScope.launch(Dispatchers.Main) {
            statusListeners.forEach { it.onActionChanged(action) }
        }
    }

    suspend fun stopVpnServiceFromAnyWhere(context: Context, type: Int) {
        // Waits for an earlier stop to finish being cancelled. A start job still running is not
        // touched here.
        stopServiceJob?.cancelAndJoin()
        // Main.immediate runs the job at once, up to its first suspension, when the caller is
        // already on the main thread.
        stopServiceJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            stopVpnServiceInternal(context, type)
        }
    }

    suspend fun stopVpnAnyway(context: Context) {
        // Uses its own job, so it cancels only an earlier stopVpnAnyway and not a stop from
        // stopVpnServiceFromAnyWhere.
        stopVpnAnywayJob?.cancelAndJoin()
        stopVpnAnywayJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            stopVpnServiceInternal(context, 10)
        }
    }

    suspend fun startVpnServiceFromAnyWhere(context: Context) {
        // onStart fires before the previous start is cancelled, and even when consent is later
        // refused.
        statusListener?.onStart()
        startServiceJob?.cancelAndJoin()
        startServiceJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            // Without VPN consent the listener is asked for it; a refusal starts nothing, and the
            // listeners hear that the attempt has stopped.
            if (isVpnPrepared(context) || fetchVpnPermission()) {
                connectChosenServer(false)
            } else {
                dispatchAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
            }
        }
    }

    // Cancels a start that is still under way.
    suspend fun stopVpn() {
        // A tunnel that is already up keeps running; stopping it goes through stopVpnInternal.
        startServiceJob?.cancelAndJoin()
    }

    // Applies a changed notification setting to the running service.
    fun tryRestartVpn(context: Context) {
        // Fire-and-forget on the single-thread dispatcher; nothing waits for or reports the
        // result.
        GlobalScope.launch(dispatcher) { notificationSettingJob() }
    }

    /**
     * Unlike a start, a refused consent here broadcasts nothing.
     */
    suspend fun changePhysicsVpnServerFromAnyWhere(context: Context) {
        physicsChangeJob?.cancelAndJoin()
        physicsChangeJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            // Another server is chosen and the running tunnel is rebuilt for it.
            if (isVpnPrepared(context) || fetchVpnPermission()) {
                connectChosenServer(true)
            }
        }
    }

    // Asks the connecting listener for VPN consent and waits for its answer.
    private suspend fun fetchVpnPermission(): Boolean {
        // With no listener set, consent counts as refused.
        val listener = statusListener ?: return false
        // Capacity 1 lets the listener send its answer without suspending. The receive below waits
        // until it does, or until the calling job is cancelled.
        val answer = Channel<Boolean>(1)
        listener.onFetchVpnPermission(answer)
        return answer.receive()
    }

    /**
     * Chooses a server through ConnectionRepository, tells the status listeners which one, and
     * sends its proxy to the service; when no server can be chosen the connect fails.
     */
    private suspend fun connectChosenServer(isForceReconnect: Boolean) {
        // Picks the server on the IO dispatcher. The result destructures into proxy, city and
        // server, and is null when nothing could be chosen.
        val chosen = ConnectionRepository.getInstance().connectingAsync2(Dispatchers.IO).await()
        if (chosen == null) {
            BuryingPoint.instance.fetchServersFail()
            dispatchAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
            // The attempt has ended: the listeners hear that it stopped, as after a refused consent.
            dispatchAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
            return
        }
        val (proxy, city, server) = chosen
        selectedCity = city
        val selected = Server(city.cityId, city.cityName, city.nation, city.abbreviation, city.isPremium,
            server.serverId, server.config, server.rating, city.groupId)
        // Listeners learn the chosen server on the main thread before the connect begins.
        withContext(Dispatchers.Main) { statusListeners.forEach { it.onServerSelected(selected) } }
        // Only the single chosen proxy is passed, with a fresh traffic log for each attempt.
        with(ConnectVpnCoroutine) { connectVpnCoroutine(RealTimeTrafficLog(), listOf(proxy), isForceReconnect) }
    }

    suspend fun getUdpQos(list: List<Proxy>): Channel<List<ProxyQos>> {
        ensureServiceBound().await()
        // A rendezvous channel: a sender suspends until the caller receives. The failure path
        // below therefore sends from its own coroutine, so this method can still return the
        // channel.
        val ch = Channel<List<ProxyQos>>(0)
        // The request id is the first 16 hex characters of the MD5 of a random UUID, so each call
        // gets a fresh id.
        val reqId = NetUtils.md5Hex(UUID.randomUUID().toString()).take(16)
        // Registered before the request goes out, so a fast reply finds its channel.
        synchronized(pendingQosRequests) { pendingQosRequests.add(Pair(reqId, ch)) }
        try {
            // Having no bound service is routed into the failure path by this throw.
            val service = getService() ?: throw IllegalStateException("No bound VPN service")
            service.getQos(reqId, list)
        } catch (e: Exception) {
            // No reply can come: answered with an empty list, as a reply without results is.
            synchronized(pendingQosRequests) { pendingQosRequests.removeAll { it.first == reqId } }
            GlobalScope.launch { ch.send(listOf()) }
        }
        return ch
    }

    suspend fun toggleVpn(context: Context) {
        // 防抖：并发期间直接忽略
        if (!toggleInProgress.compareAndSet(false, true)) {
            return
        }
        // The network operator is read once and kept in DeviceInfo. When the telephony manager
        // gives null, "100000" is stored instead.
        if (DeviceInfo.operatorCache == null) {
            DeviceInfo.operatorCache =
                SdkContext.provider.getInstance().getTelephonyManager().networkOperator
        }
        if (DeviceInfo.operatorCache == null) {
            DeviceInfo.operatorCache = "100000"
        }
        val operator: String = DeviceInfo.operatorCache ?: "100000"
        val configLanguage = Locale.getDefault().toString()
        val blockOperators: List<Int> = ConfigStore.INSTANCE.gson.fromJson(
            "[460,525]",
            object : TypeToken<List<Int>>() {}.type
        )
        val isBlockedOperator = blockOperators.any { operator.contains(it.toString()) }

        val blockLanguages: List<String> = ConfigStore.INSTANCE.gson.fromJson(
            "[\"CN\",\"SG\"]",
            object : TypeToken<List<String>>() {}.type
        )
        val isBlockedLanguage = blockLanguages.any {
            configLanguage.lowercase(Locale.ENGLISH).contains(it.lowercase(Locale.ENGLISH))
        }

        // 外部已请求停止：忽略本次切换
        if (stopRequested.get()) {
            toggleInProgress.set(false)
            return
        }

        // 已标记跳过：直接返回
        if (bypassRequested.get()) {
            toggleInProgress.set(false)
            return
        }

        try {
        // When binding yields no service, the tunnel is forced down with type 10, as when the
        // state cannot be read.
        if (ensureServiceBound().await()) {
            // State 2 stops with type 1; 0 and 4 (stopped, or a failed connect) start; null (the
            // query failed twice) forces a stop with type 10. Any other state does nothing.
            when (queryRunningState()) {
                // The stop and start calls only launch their jobs, so toggleVpn can return and
                // clear toggleInProgress before the tunnel has actually changed.
                2 -> stopVpnServiceFromAnyWhere(context, 1)
                0, 4 -> startVpnServiceFromAnyWhere(context)
                // Called directly rather than through a job, so toggleVpn waits for this stop to
                // finish.
                null -> stopVpnServiceInternal(context, 10)
            }
        } else {
            stopVpnServiceInternal(context, 10)
        }
        } finally {
            toggleInProgress.set(false)
        }
    }

    fun bindVpnService(
        context: Context,
        onServiceConnected: (IVpnServiceInterface) -> Unit,
        onServiceDisconnected: () -> Unit,
        onBinderDied: () -> Unit,
    ) {
        var connectedService: IVpnServiceInterface? = null
        // The intent targets vpnServiceClazz, which must be assigned before the first bind or this
        // line throws.
        val intent = Intent(context, vpnServiceClazz).apply {
            action = "com.miderex.core.VPN_SERVICE_ACTION_BIND"
            val level = SdkContext.provider.getInstance().getPrefs().getInt("enableNotification", 0)
            // A stored level of 1 turns the notification off; any other value, including the
            // default 0, turns it on.
            val shouldEnable = level != 1
            putExtra("com.miderex.core.KEY_ENABLE_NOTIFICATION", shouldEnable)
            // 透传常驻通知开关（默认开启）
            val daemonNotificationEnabled = SdkContext.provider.getInstance().getPrefs().getBoolean("daemonNotification", true)
            putExtra("com.miderex.core.KEY_DAEMON_NOTIFICATION", daemonNotificationEnabled)
            putExtra("com.miderex.core.KEY_HOST_PROXY_MODE", ConfigStore.INSTANCE.getProxyHostMode())
            putExtra(
                "com.miderex.core.KEY_USING_NEW_ADS_SERVER",
                ConfigStore.useV3Keys
            )
        }
        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val vpnService = IVpnServiceInterface.Stub.asInterface(service)
                connectedService = vpnService
                // Replaces the entry made at bind time with the live interface, keeping the same
                // connection.
                serviceClients[context] = Pair(vpnService, this)
                onServiceConnected(vpnService)
            }

            override fun onServiceDisconnected(p0: ComponentName?) {
                // Only forwards to the caller's callback; serviceClients is left as it is.
                onServiceDisconnected()
            }

            override fun onBindingDied(name: ComponentName?) {
                onBinderDied()
            }

        }
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        // Binding completes asynchronously, so connectedService is normally still null here. Until
        // onServiceConnected overwrites it, the entry holds only the connection.
        serviceClients.put(context, Pair(connectedService, serviceConnection))
    }

    suspend fun removeAllBypassHost(): Boolean {
        ensureServiceBound().await()
        return try {
            // False when no service is bound, when the service reports false, or when the call
            // throws.
            getService()?.removeAllBypassHosts() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun changeVpnProxySetting(
        context: Context, pkgNames: List<String>, blackList: Boolean, ignoreHttp: Boolean
    ) {
        GlobalScope.launch(dispatcher) {
            ensureServiceBound().await()
            try {
                // With blackList true, the packages go in the second list and the first is empty.
                // For example, ["a"] with blackList true gives changeProxyApps([], ["a"],
                // ignoreHttp); with false it gives (["a"], []).
                getService()?.changeProxyApps(
                    if (blackList) listOf() else pkgNames,
                    if (blackList) pkgNames else listOf(),
                    ignoreHttp
                )
            } catch (e: Exception) {
                // 服务调用失败时忽略
            }
        }
    }

    suspend fun registerStatusListener(listener: VpnStatusCallback) {
        withContext(Dispatchers.Main.immediate) {
            // Added on the main thread to match where dispatchAction iterates. Duplicates are not
            // checked, so a listener added twice hears each action twice.
            statusListeners.add(listener)
        }
        // Waiting for a binding here means the service is usually reachable by the time
        // registration returns.
        ensureServiceBound().await()
    }

}
