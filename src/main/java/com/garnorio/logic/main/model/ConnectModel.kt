/*
 * Runs the app's VPN connection flow on top of the VpnManager SDK and publishes its progress
 * through LiveData for the UI. A connect request goes through connectInner, which builds a
 * ConnectionConfig and calls connect or changeServer. SDK callbacks then arrive in
 * onActionChanged, onServerSelected, onVpnStatusUpdate and onConnectionClosed. On an SDK success
 * action, handleVpnConnected starts a backend verify check and an interstitial ad phase at the
 * same time. Whichever ad strategy runs ends in onVpnActionSuccess, which waits until
 * _serverVerifyResult is true before setting Connected. The methods share mutable flags
 * (checkServerTime, connectionInterrupted, the report flags, pureConnectMode), and most methods
 * set LiveData values, so they must run on the main thread.
 */
package com.garnorio.logic.main.model

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ad.loader.AdLoadUtil
import app.ad.loader.AdManager
import app.core.InitHelper
import app.invite.api.ApiService
import app.device.ad.AppPref
import app.analytics.ActionReporter
import app.analytics.AdReporter
import app.analytics.AnalyticsReporter
import app.analytics.KochavaReporter
import app.analytics.VpnTestLogger
import app.config.AdConfig
import app.common.core.remote.config.AdDelayConfig
import app.config.ConnectStyleConfig
import app.config.RemoteConfig
import app.config.ServerDilution
import app.config.ServerGroupBuilder
import app.config.ServerGroupBuilder.ServerGroup
import app.common.lib.base.utils.ToastUtils
import app.support.Loggable
import com.miderex.sdk.exposed.ServerResultCallback
import com.miderex.sdk.exposed.VpnManager
import app.vpn.sdk.client.VpnStatusCallback
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication
import com.garnorio.logic.main.utils.PackageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import thread.ThreadUtils
import java.util.Locale

/**
 * Registered in init as the SDK's VpnStatusCallback, so status, server, action and close events
 * come back into this object. Loggable supplies info, log and logError under the TAG declared at
 * the bottom.
 */
class ConnectModel : ViewModel(), VpnStatusCallback, Loggable {

    companion object {
        /**
         * Built once when the companion is first touched. Its init block calls _state.value, which
         * LiveData allows only on the main thread, so the first access to ConnectModel must come
         * from the main thread. getInstance, instance and get all return this same object.
         */
        private val INSTANCE: ConnectModel = ConnectModel()

        fun getInstance() = INSTANCE

        /**
         * The JvmName keeps this getter from clashing on the JVM with getInstance() above, which
         * has the same signature. Java callers see it as instance().
         */
        @get:JvmName("instance")
        val instance: ConnectModel
            get() = INSTANCE

        fun get() = INSTANCE

        /**
         * Compared against the action strings in onActionChanged. An action that matches none of
         * its branches falls into the empty else branch.
         */
        private const val ACTION_CONNECTING = "com.miderex.vpnsdk.ACTION_VPN_CONNECTING"
        private const val ACTION_ESTABLISH_SERVICE = "com.miderex.vpnsdk.ACTION_ESTABLISH_SERVICE"

        private const val ACTION_FETCH_SERVERS = "com.miderex.vpnsdk.ACTION_FETCH_SERVERS"
        private const val ACTION_VPN_SUCCESS = "com.miderex.vpnsdk.ACTION_VPN_SUCCESS"
        private const val ACTION_VPN_FAIL = "com.miderex.vpnsdk.ACTION_VPN_FAIL"
        private const val ACTION_VPN_STOP = "com.miderex.vpnsdk.ACTION_VPN_STOP"
        private const val ACTION_VPN_DISCONNECTING = "com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING"

        /**
         * Reason codes delivered to onConnectionClosed. NORMAL and CHANGE_SERVER are the only ones
         * that skip the connect_error report, and CHANGE_SERVER alone leaves the state unchanged.
         */
        const val STOP_REASON_NORMAL = 1
        const val STOP_REASON_CHANGE_SERVER = 2
        const val STOP_REASON_ESTABLISH_ERROR = 3
        const val STOP_REASON_ANDROID_REVOKE = 4
        const val STOP_REASON_CONNECTION_ABORT = 5
        const val STOP_REASON_SYSTEM_EXIT = 6

        /**
         * Passed to the onConnectionClosed listener in place of the SDK's reason when
         * abortConnectIfNeed interrupted the connection. It is not used when the backend verify
         * check caused the interruption.
         */
        const val STOP_REASON_CONNECTION_FORCE_ABORT = 123

        /**
         * While true, handleVpnConnected skips the verify check and the ad phase and goes straight
         * to onVpnActionSuccess with success = false.
         */
        var fromOpenBrowserDeeplink = false

        /**
         * Values passed to onConnectProgress. START_CONNECT comes from connectInner, LOAD_AD from
         * the start of handleVpnConnected, CONNECTED from onVpnActionSuccess, and SERVER_ERROR
         * from a failed verify check with abort enabled.
         */
        const val CONNECT_PROGRESS_DEFAULT = 0
        const val CONNECT_PROGRESS_START_CONNECT = 1
        const val CONNECT_PROGRESS_LOAD_AD = 2
        const val CONNECT_PROGRESS_CONNECTED = 3
        const val CONNECT_PROGRESS_SERVER_ERROR = 4
    }

    enum class ConnectState {
        Unconnected,
        Connecting,
        Connected;

        fun isUnconnected() = this == Unconnected
        fun isConnecting() = this == Connecting
        fun isConnected() = this == Connected

        /**
         * isDisconnected and canConnect are aliases of isUnconnected, so Connecting counts as
         * neither disconnected nor connectable.
         */
        fun isDisconnected() = isUnconnected()
        fun canConnect() = isUnconnected()
    }

    private var _currentServer = MutableLiveData<Server>()
    private val _state = MutableLiveData<ConnectState>()
    private val _servers = MutableLiveData<List<ServerGroup>>()
    private val _connectData = MutableLiveData<ConnectData>()
    private val _connectResult = MutableLiveData<ConnectResult>()
    /**
     * Gate read by onVpnActionSuccess. handleVpnConnected sets it to false while the first-success
     * verify check runs, and sets it to true once the check has finished or is not needed.
     */
    val _serverVerifyResult = MutableLiveData<Boolean>()

    private var isAutoConnect = false
    private var connectType = ""
    private var connectTime = 0L
    /**
     * Zero means the current attempt is a first try. handleVpnConnected raises it to 1 before the
     * verify check, and at 1 buildConnectionConfig uses strategy 4 and the remote pass rate, and
     * reports mark after_unstable = yes. onVpnActionError, onVpnActionSuccess and
     * onConnectionClosed put it back to 0.
     */
    private var checkServerTime = 0
    private var hasConnected = false

    /**
     * One-shot flags, both armed by connectInner. The first of onVpnActionError or
     * onVpnActionSuccess clears the other one, so each attempt sends at most one connect_result
     * report.
     */
    private var canDoSuccessReport = false
    private var canDoFailReport = false

    /**
     * Set when connectInner takes the changeServer path. While it is set, an ACTION_VPN_STOP
     * leaves the state alone. ACTION_CONNECTING, ACTION_VPN_STOP and a successful connect clear
     * it.
     */
    private var isReconnect = false
    /**
     * Common path for every public connect method. It sets state and calls the SDK, so it must be
     * called on the main thread. The verify coroutine launched below only produces reports and
     * does not affect this attempt.
     */
    private fun connectInner(server: Server?, isChange: Boolean, isVip: Boolean) {
        ActionReporter.report(
            "tem_request_to_sdk",
            "status" to if (isConnectRetry) "is_reconnect" else "not_reconnect",
            "after_unstable" to if (checkServerTime == 0) "no" else "yes"
        )
        viewModelScope.launch(Dispatchers.IO) {
            ActionReporter.report(
                "back_server_check_start",
                "status" to "before_connect"
            )
            log("---net check before_connect")
            val res = ApiService.getVerifyResult()
            ActionReporter.report(
                "back_server_check",
                "status" to "before_connect",
                "err_msg" to res.second,
                "result" to if (res.first == null) "no" else "yes",
                "vpn_county" to getCurrentServer()?.abbreviation.toString(),
                "server_county" to res.first?.country.toString(),
                "vpn_city" to getCurrentServer()?.cityName.toString(),
                "server_city" to res.first?.city.toString(),
                "server_ip" to res.first?.ip.toString(),
            )
        }
        info("start connect: ${server?.serverId}, changeServer: ${isChange}, isVip=${isVip}")

        // Arms abortConnectIfNeed until resetConnectionAbort runs, which happens in
        // onVpnActionError and onVpnActionSuccess. Clearing connectionInterrupted lets a fresh
        // attempt reach Connected again.
        needToAbortConnect = true
        connectionInterrupted = false
        canDoSuccessReport = true
        canDoFailReport = true
        // Leaves pure mode, so the SDK callbacks are handled by this model again after an earlier
        // pureConnect.
        pureConnectMode = false
        VpnManager.setAppFilter(PackageUtils.appFilterList(), false)
        if (!isChange) {
            ActionReporter.report(
                "tem_request_to_sdk_connect",
                "after_unstable" to if (checkServerTime == 0) "no" else "yes"
            )
            VpnManager.connect(context, buildConnectionConfig(server, vip = isVip))
        } else {

            ActionReporter.report(
                "tem_request_to_sdk_change",
                "after_unstable" to if (checkServerTime == 0) "no" else "yes"
            )
            VpnManager.changeServer(context, buildConnectionConfig(server, vip = isVip))
            isReconnect = true
        }

        // Computed before _state is changed below, so it reflects the state the request started
        // from. connectServer(server) from Unconnected gives "change", fixConnection while
        // Connected gives "fix", and autoConnect from Unconnected gives "connect".
        val connectType = when {
            server != null -> "change"
            getState().isConnected() -> "fix"
            else -> "connect"
        }

        val serverType = if (isVip) "vip" else "normal"

        AnalyticsReporter.report(
            "connect_request",
            "sdk",
            "type" to connectType,
            "server_type" to serverType,
            "after_unstable" to if (checkServerTime == 0) "no" else "yes"
        )

        hasConnected = false
        this.connectType = connectType
        this.connectTime = System.currentTimeMillis()
        // With a null server, the current server stays as it is until the SDK reports its choice
        // through onServerSelected.
        if (server != null) {
            _currentServer.value = server
        }
        _state.value = ConnectState.Connecting

        onConnectProgress?.invoke(CONNECT_PROGRESS_START_CONNECT)
    }

    /**
     * Uses the dilution country only when ServerDilution asks for a change and its trigger type is
     * "change". In every other case it uses the priority country.
     */
    private fun getAutoConnectCity(): String {
        return if (ServerDilution.shouldChangeServer() && ServerDilution.getTriggerType() == "change") {
            ServerDilution.pickServerCountry()
        } else {
            getPriorityCountry()
        }
    }

    // First configured priority country in upper case, "US" when none is configured
    private fun getPriorityCountry(): String {
        val config = AdDelayConfig.instance.getPriorityCountryConfig()
        var country = "US"
        if (config.status != 0) {
            if (!config.countries.isNullOrEmpty()) {
                val first = config.countries[0]
                val locale = Locale.ROOT
                // Locale.ROOT makes the upper-casing independent of the device language.
                country = first.toUpperCase(locale)
            }
        }
        return country
    }

    /**
     * Every call in this class passes the default of 3, so strategy is 3 only for an explicit
     * server on a first try (checkServerTime == 0) and 4 otherwise. For example, pureConnect
     * passes a null server, which gives strategy 4 and only the country from getAutoConnectCity.
     */
    private fun buildConnectionConfig(server: Server?, fallbackStrategy: Int = 3, vip: Boolean): ConnectionConfig {
        val strategy = when (fallbackStrategy) {
            1 -> 1
            3 ->
                if (server != null && checkServerTime == 0) 3
                else 4

            else -> 4
        }
        val cityCode = getAutoConnectCity()
        val isVip = vip
        // A first try asks for a pass rate of 1. After a verify-triggered retry, RemoteConfig's
        // rate is used, and the same value is applied to all three passRateConfig slots.
        // localDnsList receives a new ArrayList copied from the remote filter site list.
        val rete = if (checkServerTime == 0) 1f else RemoteConfig.INSTANCE.getPassRate()
        val builder = ConnectionConfig.Builder(strategy)
            .passRateConfig(rete, rete, rete)
            .isPremium(isVip)
            .proxyHostMode(100)
            .localDnsList(ArrayList(RemoteConfig.INSTANCE.getVpnFilterSites()))

        if (strategy == 3) {
            if (checkServerTime == 0) {
                // The strategy-3 case is reached only when the server is non-null, so the !!
                // cannot throw here. The city comes from the server and the country from
                // getAutoConnectCity.
                builder.city(server!!).country(cityCode)
            } else {
                builder.country(server!!)
            }
        } else {
            builder.country(cityCode)
        }
        VpnTestLogger.instance.log("AdActionHelper", "type = $strategy, server = $server ,country:$cityCode ,isPremium:${isVip} ,rete:${rete}")
        return builder.build()
    }

    /**
     * Set by abortConnectIfNeed and by a failed verify check. While it is true, onVpnActionSuccess
     * returns without reaching Connected, and onConnectionClosed may report FORCE_ABORT.
     * connectInner clears it.
     */
    private var connectionInterrupted = false
    /**
     * Only Connected makes this a server change. Called during Connecting it issues a fresh
     * connect, unlike connectServer, which treats Connecting as a change.
     */
    fun autoConnect(vip: Boolean, isConnectRetry: Boolean = false) {
        this.isConnectRetry = isConnectRetry
        info("autoConnect: ${vip}")
        isAutoConnect = true

        val isChange = getState().isConnected()
        connectInner(null, isChange, vip)
    }

    /**
     * Only selects the is_reconnect or not_reconnect label in the action reports.
     */
    private var isConnectRetry = false
    fun connectServer(server: Server, isConnectRetry: Boolean = false) {
        this.isConnectRetry = isConnectRetry
        val isChange = !getState().isUnconnected()
        info("connectServer: ${server.serverId}, isChange: ${isChange}")
        isAutoConnect = false

        connectInner(server, isChange, server.isPremium)
    }

    fun connectServer(isVip: Boolean, isConnectRetry: Boolean = false) {
        this.isConnectRetry = isConnectRetry
        val isChange = !getState().isUnconnected()
        isAutoConnect = false

        connectInner(null, isChange, isVip)
    }

    /**
     * Always goes down the changeServer path with no explicit server. VIP is taken from the
     * current server and is false when there is none.
     */
    fun fixConnection(isConnectRetry: Boolean = false) {
        this.isConnectRetry = isConnectRetry
        info("fixConnection")
        isAutoConnect = false
        val server = getCurrentServer()
        connectInner(null, true, server?.isPremium ?: false)
    }

    /**
     * Does nothing when already Unconnected. Cancelling loadAdJob stops a pending ad race from
     * calling onVpnActionSuccess, and the state drops at once without waiting for the SDK's stop
     * callback.
     */
    fun stopConnection() {
        val state = getState()
        if (state == ConnectState.Unconnected) {
            return
        }
        info("stop connection")
        loadAdJob?.cancel()
        VpnManager.disconnect(context)
        _state.value = ConnectState.Unconnected
    }

    private var needToAbortConnect = false
    /**
     * Acts only while an attempt is armed (from connectInner until resetConnectionAbort) and the
     * state is not Unconnected. It stops the VPN regardless of the SDK's state and marks the
     * attempt interrupted, so a later success cannot set Connected and the close listener receives
     * STOP_REASON_CONNECTION_FORCE_ABORT.
     */
    fun abortConnectIfNeed() {
        if (needToAbortConnect) {
            val state = getState()
            if (state != ConnectState.Unconnected) {
                ToastUtils.show(context, context.getString(R.string.unexpected_disconnect_toast_msg_in_vpn_helper))
                connectionInterrupted = true
                VpnManager.stopVpnAnyway(context)
                _state.value = ConnectState.Unconnected
                ActionReporter.report("c_process_bg_enter", "status" to this.connectProcessState)
            }
        }
    }

    fun resetConnectionAbort() {
        needToAbortConnect = false
    }

    var onConnectProgress: ((Int) -> Unit)? = null
    var onConnectionClosed: ((Int) -> Unit)? = null
    /**
     * Receives a channel on which the UI must send the permission answer. init forwards that
     * answer to the SDK's own channel, so the SDK waits until a value is sent.
     */
    var fetchVpnPermission: ((Channel<Boolean>) -> Unit)? = null
    private var isFetchVpnPermission = false

    /**
     * Read here only by abortConnectIfNeed, which adds it to the c_process_bg_enter report.
     */
    var connectProcessState: String = "unknown"

    /**
     * Falls back to Unconnected while _state holds no value.
     */
    fun getState(): ConnectState {
        return _state.value ?: ConnectState.Unconnected
    }

    @get:JvmName("state")
    val state: ConnectState
        get() = getState()

    val stateData: LiveData<ConnectState>
        get() = _state

    fun getCurrentServer(): Server? {
        return _currentServer.value
    }

    @get:JvmName("currentServer")
    val currentServer: Server?
        get() = getCurrentServer()

    val currentServerData: LiveData<Server>
        get() = _currentServer

    val serverData: LiveData<List<ServerGroup>>
        get() = _servers

    val connectData: LiveData<ConnectData>
        get() = _connectData

    val connectResult: LiveData<ConnectResult>
        get() = _connectResult

    /**
     * The state is set synchronously so that getState is defined before any SDK callback arrives.
     * The SDK is initialised again on an IO thread unless InitHelper.vpnState is 1, and both
     * listeners are registered after that step.
     */
    init {
        _state.value = ConnectState.Unconnected
        viewModelScope.launch(Dispatchers.IO) {
            if (InitHelper.vpnState != 1) {
                VpnTestLogger.instance.report("reinstall_vpn_sdk")
                InitHelper.initVpnSdk()
            }
            VpnManager.registerVpnStatusListener(this@ConnectModel)
            VpnManager.registerConnectingListener(object : ServerResultCallback {
                override fun onServerError(server: Server, code: Float?, time: Float?, ping: Float?) {
                    info("onServerError: ${server.serverId}, dropRate: ${code}")
                    ActionReporter.report("tem_sdk_connect_error", "error_code" to "-100")
                }

                // The UI answers on a separate proxy channel. The coroutine waits on the main
                // dispatcher for that answer, clears isFetchVpnPermission and then passes the
                // value on with trySend.
                override fun onFetchVpnPermission(callback: Channel<Boolean>) {
                    info("onFetchVpnPermission")
                    val proxyCallback = Channel<Boolean>()
                    viewModelScope.launch {
                        val result = proxyCallback.receive()
                        log("onFetchVpnPermission receive: $result")
                        isFetchVpnPermission = false
                        callback.trySend(result)
                    }
                    isFetchVpnPermission = true

                    fetchVpnPermission?.invoke(proxyCallback)
                }

                override fun onStop() {
                }

                override fun onStart() {
                }
            })
        }
        // The last saved server is restored on the main dispatcher, so the UI has a current server
        // before the SDK selects one.
        viewModelScope.launch {
            val last = AppPref.getCurrentServer()
            if (last != null) {
                _currentServer.value = last
            }
        }
    }

    private val context: Context
        get() = VpnApplication.getApplication()

    /**
     * A failure while building the groups is logged and published as an empty list, so observers
     * always get a value.
     */
    fun loadServers() {
        viewModelScope.launch {
            val servers: List<ServerGroup> = try {
                ServerGroupBuilder.getServerGroup()
            } catch (t: Throwable) {
                logError("get servers error", t)
                emptyList()
            }
            info("load server group: ${servers.size}")
            _servers.value = servers
        }
    }

    /**
     * Ignored in pure mode. Otherwise the value is moved to the main dispatcher for LiveData, null
     * fields become 0, "" or false, and a negative duration becomes 0.
     */
    override fun onVpnStatusUpdate(
        sentBytes: Long?,
        receivedBytes: Long?,
        country: String?,
        signalStrength: Int?,
        city: String?,
        latency: Int?,
        isConnected: Boolean?,
        durationMs: Long,
    ) {
        if (pureConnectMode) return
        viewModelScope.launch {
            _connectData.value = ConnectData(
                sentBytes ?: 0,
                receivedBytes ?: 0,
                country ?: "",
                signalStrength ?: 0,
                city ?: "",
                latency ?: 0,
                isConnected ?: false,
                if (durationMs < 0) 0 else durationMs,
            )
        }
    }


    override fun onServerSelected(server: Server) {
        // LiveData may be set only on the main thread; a call from an SDK thread is handed over.
        if (!ThreadUtils.isMainThread()) {
            viewModelScope.launch { onServerSelected(server) }
            return
        }
        info("onServerSelected ${server.cityName} ${server.serverId}")
        // The log line is still written in pure mode, but the server is neither stored nor
        // reported.
        if (pureConnectMode) return
        _currentServer.value = server

        viewModelScope.launch {
            onServerSelectedCoroutine(server)
        }

        //  服务器国家 ,服务器城市 ;
        val serverCountry = server.abbreviation
        val serverCity = server.cityName
        AnalyticsReporter.report(
            "connect_country",
            "sdk",
            "connect_loc" to (serverCountry ?: ""),
            "connect_city" to (serverCity ?: ""),
            "from" to if (isAutoConnect) "auto" else "select",
        )
    }

    override fun onActionChanged(action: String) {
        // The same hand-over as in onServerSelected: the state, the verify flag and its observer
        // need the main thread.
        if (!ThreadUtils.isMainThread()) {
            viewModelScope.launch { onActionChanged(action) }
            return
        }
        info("onActionChanged $action")
        if (pureConnectMode) {
            pureConnectCallback?.invoke(action)
            return
        }
        // Actions arrive on the main thread here, because of the hand-over above.
        when (action) {
            ACTION_VPN_SUCCESS -> {
                ActionReporter.report(
                    "tem_status_connect_suc",
                    "status" to if (isConnectRetry.not()) "not_reconnect" else "is_reconnect",
                    "after_unstable" to if (checkServerTime == 0) "no" else "yes"
                )
                handleVpnConnected()
                KochavaReporter.reportEvent("vpn_connect_success")
            }

            // Covers a connection that the SDK starts on its own. It also ends the isReconnect
            // shield, so only a STOP that comes before this action is ignored.
            ACTION_CONNECTING -> {
                if (!getState().isConnecting()) {
                    _state.value = ConnectState.Connecting
                }
                isReconnect = false
            }

            ACTION_VPN_FAIL -> {
                ActionReporter.report(
                    "tem_sdk_connect_fail",
                    "status" to if (isConnectRetry.not()) "not_reconnect" else "is_reconnect",
                    "after_unstable" to if (checkServerTime == 0) "no" else "yes"
                )
                onVpnActionError()
                // The attempt has ended (the service stays in its failed state): back to Unconnected.
                _state.value = ConnectState.Unconnected
            }

            // A STOP that follows a changeServer request keeps the Connecting or Connected state
            // while isReconnect is set. Any STOP clears the flag.
            ACTION_VPN_STOP -> {
                if (!isReconnect) {
                    info("reconnect stop")
                    _state.value = ConnectState.Unconnected
                }
                isReconnect = false
            }

            "com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS" -> {
                ActionReporter.report("tem_progress_show_ad")
            }

            else -> {
            }
        }
    }

    /**
     * The running ad-phase coroutine. It is cancelled by stopConnection, by a failed verify check
     * and before a new phase starts, and onVpnActionSuccess drops the reference.
     */
    private var loadAdJob: Job? = null
    /**
     * True from a verify failure until its retry has been issued. During that window
     * onConnectionClosed keeps checkServerTime at 1 and does not report FORCE_ABORT.
     */
    private var interruptedByServerVerifyFailed = false
    /**
     * The counter is incremented before the ad delays are read, so the first success ever sees
     * vpnConnectTimes == 1 and uses delay B. t is the time in milliseconds since connectInner and
     * becomes the result_return_time of connect_result.
     */
    private fun handleVpnConnected() {
        AppPref.vpnConnectTimes = AppPref.vpnConnectTimes + 1
        val t = System.currentTimeMillis() - connectTime
        onConnectProgress?.invoke(CONNECT_PROGRESS_LOAD_AD)
        if (fromOpenBrowserDeeplink) {
            onVpnActionSuccess(countryChangeTime = t, false)
            return
        }

        log("---net checkTime $checkServerTime")
        // First-success branch. The gate goes to false before the check starts, so an ad result
        // that arrives early waits in onVpnActionSuccess instead of setting Connected.
        if (checkServerTime == 0) {
            _serverVerifyResult.value = false
            checkServerTime += 1
            viewModelScope.launch(Dispatchers.IO) {
                ActionReporter.report("back_server_check_start", "status" to "after_first_connect_suc")
                log("---net check after_unstable")
                // Returns null after 30000 ms, and a null result counts as a failed check just
                // like a null first. On a timeout the back_server_check report is skipped, because
                // result?.let does not run.
                val result = withTimeoutOrNull(30000L) {
                    ApiService.getVerifyResult()
                }
                val abortOnFail = RemoteConfig.INSTANCE.isBackendCheckOn()
                withContext(Dispatchers.Main) {
                    log("---net result $result")
                    if (abortOnFail && result?.first == null) {
                        // 中断进程
                        log("---net abort and reconnect")
                        // Failure with the backend check enabled tears down the connection while
                        // the ad phase may still be running. connectionInterrupted makes any
                        // pending onVpnActionSuccess return early.
                        onConnectProgress?.invoke(CONNECT_PROGRESS_SERVER_ERROR)
                        interruptedByServerVerifyFailed = true
                        connectionInterrupted = true
                        loadAdJob?.cancel()
                        VpnManager.disconnect(context)
                        _state.value = ConnectState.Unconnected
                    }
                    result?.let {
                        ActionReporter.report(
                            "back_server_check",
                            "status" to "after_first_connect_suc",
                            "err_msg" to it.second,
                            "result" to if (it.first == null) "no" else "yes",
                            "vpn_county" to getCurrentServer()?.abbreviation.toString(),
                            "server_county" to it.first?.country.toString(),
                            "vpn_city" to getCurrentServer()?.cityName.toString(),
                            "server_city" to it.first?.city.toString(),
                            "server_ip" to it.first?.ip.toString(),
                        )
                    }
                    // Opening the gate here also triggers any waiting onVpnActionSuccess observer.
                    // After a failure, that call stops at the connectionInterrupted check.
                    _serverVerifyResult.value = true
                    if (abortOnFail && result?.first == null) {
                        delay(500)
                        // Retried after 500 ms with the current server, with VIP chosen when its
                        // groupId equals 2. Because checkServerTime is now 1, the new config uses
                        // strategy 4 and the remote pass rate, and connectInner clears
                        // connectionInterrupted.
                        connectInner(getCurrentServer(), false, getCurrentServer()?.groupId == 2)
                        interruptedByServerVerifyFailed = false
                    }
                }
            }
        } else {
            // On a retried attempt the check only feeds the report, and the gate opens at once.
            viewModelScope.launch(Dispatchers.IO) {
                ActionReporter.report("back_server_check_start", "status" to "after_unstable_suc")
                log("---net check after_connect")
                val res = ApiService.getVerifyResult()
                ActionReporter.report(
                    "back_server_check",
                    "status" to "after_unstable_suc",
                    "err_msg" to res.second,
                    "result" to if (res.first == null) "no" else "yes",
                    "vpn_county" to getCurrentServer()?.abbreviation.toString(),
                    "server_county" to res.first?.country.toString(),
                    "vpn_city" to getCurrentServer()?.cityName.toString(),
                    "server_city" to res.first?.city.toString(),
                    "server_ip" to res.first?.ip.toString(),
                )
            }
            _serverVerifyResult.value = true
        }

        // Starts the ad phase in both branches, in parallel with the verify coroutine.
        handleSucWithAlwaysLoadAd(t)
    }

    /**
     * Recorded with the load_connected_ad report. It equals the connect style for styles 1 to 4
     * and is 0 for any other style.
     */
    private var loadType = 0
    /**
     * Resets checkServerTime, so the next attempt is again treated as a first try. It also disarms
     * abortConnectIfNeed. Only the first failure of an attempt sends connect_result.
     */
    private fun onVpnActionError() {
        checkServerTime = 0
        resetConnectionAbort()
        val serverInfo = getCurrentServer()
        val connectResultTime = System.currentTimeMillis() - connectTime
        canDoSuccessReport = false
        if (!canDoFailReport) return
        canDoFailReport = false
        AnalyticsReporter.report(
            "connect_result",
            "sdk",
            "result" to "no",
            "result_return_time" to connectResultTime.toString(),
            "connect_type" to connectType,
            "connect_loc" to (serverInfo?.abbreviation ?: ""),
            "connect_city" to (serverInfo?.cityName ?: ""),
            "vpn_sdk_version" to VpnManager.getVersionCode().toString(),
            "server_type" to getServerType()
        )
    }

    /**
     * "" when no server is known, otherwise "vip" or "normal" by isPremium.
     */
    private fun getServerType(): String {
        val currentServer = getCurrentServer()
        return when {
            currentServer == null -> ""
            currentServer.isPremium -> "vip"
            else -> "normal"
        }
    }

    /**
     * Final step of every ad strategy, and also of the deeplink shortcut. The state changes inside
     * a coroutine after 100 ms, so a second call within that window also passes the isConnected
     * check.
     */
    fun onVpnActionSuccess(countryChangeTime: Long, success: Boolean) {
        resetConnectionAbort()
        log("---net  ${_serverVerifyResult.value}")
        if (_serverVerifyResult.value == false) {
            // The observer receives the current false value when it is registered and ignores it.
            // On the first true value it removes itself and repeats this call. observeForever must
            // run on the main thread.
            _serverVerifyResult.observeForever(object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    if (value) {
                        _serverVerifyResult.removeObserver(this)
                        onVpnActionSuccess(countryChangeTime, success)
                    }
                }
            })
            return
        }
        if (connectionInterrupted) return
        if (getState().isConnected()) {
            log("---net already update")
            return
        }
        viewModelScope.launch {
            onConnectProgress?.invoke(CONNECT_PROGRESS_CONNECTED)
            kotlinx.coroutines.delay(100)
            ActionReporter.report("tem_sdk_connect_suc")
            if (success) {
                ActionReporter.report("tem_int_load_suc")
            }
            val serverInfo = getCurrentServer()

            _state.value = ConnectState.Connected
            loadAdJob = null
            checkServerTime = 0
            isReconnect = false
            hasConnected = true
            canDoFailReport = false
            AdReporter.reportAd(
                "load_connected_ad",
                "time" to (System.currentTimeMillis() - adCostTime).toString(),
                "type" to loadType.toString(),
                "result" to success.toString()
            )
            // The state is already Connected at this point, so only the analytics report depends
            // on this flag.
            if (!canDoSuccessReport) return@launch
            canDoSuccessReport = false
            AnalyticsReporter.report(
                "connect_result",
                "sdk",
                "result" to "yes",
                "result_return_time" to countryChangeTime.toString(),
                "connect_type" to connectType,
                "connect_loc" to (serverInfo?.abbreviation ?: ""),
                "connect_city" to (serverInfo?.cityName ?: ""),
                "vpn_sdk_version" to VpnManager.getVersionCode().toString(),
                "server_type" to getServerType()
            )
        }
    }

    /**
     * While set, the status, server, close and action callbacks skip this model's own handling,
     * and actions go to pureConnectCallback. Only connectInner clears it.
     */
    private var pureConnectMode = false
    private var pureConnectCallback: ((String) -> Unit)? = null

    /**
     * Connects with a null server and VIP enabled, without changing _state or the report flags.
     * Each SDK action string is passed to cb.
     */
    fun pureConnect(cb: (String) -> Unit) {
        pureConnectMode = true
        pureConnectCallback = cb
        VpnManager.connect(context, buildConnectionConfig(null, vip = true))
    }

    /**
     * Leaves pureConnectMode set, so callbacks stay in pure mode until the next connectInner.
     */
    fun pureStopConnect() {
        VpnManager.stopVpnAnyway(context)
    }

    fun isPureConnect(): Boolean {
        return pureConnectMode
    }

    /**
     * Start time of the current ad phase. onVpnActionSuccess reports the elapsed time as
     * load_connected_ad time.
     */
    private var adCostTime = 0L
    /**
     * Picks the ad strategy from AdConfig's connect style: 1 SyncTwo, 2 AsyncThree, 3 SyncThree, 4
     * SyncThreeAndDelay, and any other value Normal. The previous job is cancelled first, so only
     * one phase can call onVpnActionSuccess.
     */
    private fun handleSucWithAlwaysLoadAd(t: Long) {
        adCostTime = System.currentTimeMillis()
        loadAdJob?.cancel()
        when (AdConfig.INSTANCE.getConnectIntStyle()) {
            1 -> {
                loadAdJob = loadAdSyncTwo(t)
                loadType = 1
            }

            3 -> {
                loadAdJob = loadAdSyncThree(t)
                loadType = 3
            }

            4 -> {
                loadAdJob = loadAdSyncThreeAndDelay(t)
                loadType = 4
            }

            2 -> {
                loadAdJob = loadAdAsyncThree(t)
                loadType = 2
            }

            else -> {
                loadAdJob = loadAdNormal(t)
                loadType = 0
            }
        }
    }

    /**
     * Each of the five launchers computes the same delays. t1 is delay A in milliseconds. t2 is
     * delay C after more than one success, otherwise delay B. The remaining wait is r = t2 - t1;
     * with A = 2 and B = 8 that gives t1 = 2000 and r = 6000. If A is larger than the other delay,
     * r is negative, and delay returns at once for a non-positive time.
     */
    private fun loadAdSyncTwo(t: Long): Job {
        val timeCost = AdDelayConfig.instance.getDelayA()
        val connectTime = if (AppPref.vpnConnectTimes > 1) {
            AdDelayConfig.instance.getDelayC()
        } else {
            AdDelayConfig.instance.getDelayB()
        }
        val t1 = timeCost * 1000L
        val t2 = connectTime * 1000L
        val r = t2 - t1
        info("delay connected: $t2, delay: $t1, remain: $r")
        // Calls the four-argument loadAdSyncTwo with this model as its first argument. This
        // two-argument function cannot accept that call, so it is not recursion.
        return viewModelScope.launch {
            log("load ad $t")
            loadAdSyncTwo(this@ConnectModel, t1, t, r)
        }
    }

    private fun loadAdSyncThree(t: Long): Job {
        val timeCost = AdDelayConfig.instance.getDelayA()
        val connectTime = if (AppPref.vpnConnectTimes > 1) {
            AdDelayConfig.instance.getDelayC()
        } else {
            AdDelayConfig.instance.getDelayB()
        }
        val t1 = timeCost * 1000L
        val t2 = connectTime * 1000L
        val r = t2 - t1
        info("delay connected: $t2, delay: $t1, remain: $r")
        return viewModelScope.launch {
            log("load ad SyncThree $t")
            loadAdSyncThree(t1, t, r)
        }
    }

    private fun loadAdSyncThreeAndDelay(t: Long): Job {
        val timeCost = AdDelayConfig.instance.getDelayA()
        val connectTime = if (AppPref.vpnConnectTimes > 1) {
            AdDelayConfig.instance.getDelayC()
        } else {
            AdDelayConfig.instance.getDelayB()
        }
        val t1 = timeCost * 1000L
        val t2 = connectTime * 1000L
        val r = t2 - t1
        info("delay connected: $t2, delay: $t1, remain: $r")
        return viewModelScope.launch {
            log("load ad SyncThreeAndDelay $t")
            loadAdSyncThreeAndDelay(t1, t, r)
        }
    }

    private fun loadAdAsyncThree(t: Long): Job {
        val timeCost = AdDelayConfig.instance.getDelayA()
        val connectTime = if (AppPref.vpnConnectTimes > 1) {
            AdDelayConfig.instance.getDelayC()
        } else {
            AdDelayConfig.instance.getDelayB()
        }
        val t1 = timeCost * 1000L
        val t2 = connectTime * 1000L
        val r = t2 - t1
        info("delay connected: $t2, delay: $t1, remain: $r")
        return viewModelScope.launch {
            log("load ad AsyncThree $t")
            loadAdAsyncThreeCoroutine(this@ConnectModel, t1, t, r)
        }
    }

    private fun loadAdNormal(t: Long): Job {
        val timeCost = AdDelayConfig.instance.getDelayA()
        val connectTime = if (AppPref.vpnConnectTimes > 1) {
            AdDelayConfig.instance.getDelayC()
        } else {
            AdDelayConfig.instance.getDelayB()
        }
        val t1 = timeCost * 1000L
        val t2 = connectTime * 1000L
        val r = t2 - t1
        info("delay connected: $t2, delay: $t1, remain: $r")
        return viewModelScope.launch {
            log("load ad $t")
            loadAdNormalCoroutine(this@ConnectModel, t1, t, r)
        }
    }


    /**
     * Races three interstitial slots after delayTime. The first success wins; a fallback with
     * success = false comes from the third failure or from the timeout. isRequestAd makes sure
     * onVpnActionSuccess is called once, and cancel() ends the launched job that this scope
     * belongs to. With delayTime 2000 and notShowTimeOut 6000, the requests start at 2 s and the
     * fallback comes no later than 8 s.
     */
    private suspend fun CoroutineScope.loadAdSyncThree(
        delayTime: Long,
        vpnAction: Long,
        notShowTimeOut: Long
    ) {
        // 所有的广告都请求完成之前 只要有一个广告加载完成 立刻就展示这个广告
        delay(delayTime)
        // 上报请求开始
        AnalyticsReporter.report("tem_int_request_start")
        // 设置标记变量
        var isRequestAd = true
        // 当前样式为1时 先取消之前的广告加载
        val styleCurrent = ConnectStyleConfig.instance.current()
        if (styleCurrent.value() == 1) {
            AdLoadUtil.cancelLoading()
        }
        // 错误的结果
        var errorIndex = 0
        // 三个位置同时请求广告 只要有一个请求完成 就展示
        // 第一个广告
        AdManager.prepareInterstitialAd("connect_1_int") { success ->
            if (!isActive) {
                // After cancel() or an outside cancellation of loadAdJob, isActive is false, so a
                // late load result changes nothing.
                return@prepareInterstitialAd
            }
            if (success) {
                // 加载成功
                if (isRequestAd) {
                    isRequestAd = false
                    // 上报加载成功
                    AnalyticsReporter.report("tem_int_1_load_suc")
                    // 开始连接回调
                    onVpnActionSuccess(vpnAction, true)
                    // 需要取消后台协程
                    cancel()
                }
            } else {
                // 加载失败
                errorIndex += 1
                // errorIndex counts failures across all three slots. For example, two failures
                // followed by a success in slot 3 still take the success path, and only three
                // failures fall back.
                if (errorIndex >= 3) {
                    if (isRequestAd) {
                        isRequestAd = false
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, false)
                        // 需要取消后台协程
                        cancel()
                    }
                }
            }
        }
        // 第二个广告
        AdManager.prepareInterstitialAd("connect_2_int") { success ->
            if (!isActive) {
                return@prepareInterstitialAd
            }
            if (success) {
                // 加载成功
                if (isRequestAd) {
                    isRequestAd = false
                    // 上报加载成功
                    AnalyticsReporter.report("tem_int_2_load_suc")
                    // 开始连接回调
                    onVpnActionSuccess(vpnAction, true)
                    // 需要取消后台协程
                    cancel()
                }
            } else {
                // 加载失败
                errorIndex += 1
                if (errorIndex >= 3) {
                    if (isRequestAd) {
                        isRequestAd = false
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, false)
                        // 需要取消后台协程
                        cancel()
                    }
                }
            }
        }
        // 第三个广告
        AdManager.prepareInterstitialAd("connect_3_int") { success ->
            if (!isActive) {
                return@prepareInterstitialAd
            }
            if (success) {
                // 加载成功
                if (isRequestAd) {
                    isRequestAd = false
                    // 上报加载成功
                    AnalyticsReporter.report("tem_int_3_load_suc")
                    // 开始连接回调
                    onVpnActionSuccess(vpnAction, true)
                    // 需要取消后台协程
                    cancel()
                }
            } else {
                // 加载失败
                errorIndex += 1
                if (errorIndex >= 3) {
                    if (isRequestAd) {
                        isRequestAd = false
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, false)
                        // 需要取消后台协程
                        cancel()
                    }
                }
            }
        }
        // 任务按照设定的时间取消
        delay(notShowTimeOut)
        // 判断是否需要继续等待
        if (isRequestAd) {
            // Reached only when no slot succeeded and fewer than three failed within
            // notShowTimeOut.
            isRequestAd = false
            // 上报超时
            AnalyticsReporter.report("tem_int_not_show_load")
            // 开始连接回调
            onVpnActionSuccess(vpnAction, false)
            // 需要取消后台协程
            cancel()
        }
    }

    /**
     * Like loadAdSyncThree, except that slot 3 starts connectIntDelayTime ms later and the timeout
     * is measured from that point. With 2000, 1500 and 6000, slots 1 and 2 start at 2 s, slot 3 at
     * 3.5 s and the fallback at 9.5 s.
     */
    private suspend fun CoroutineScope.loadAdSyncThreeAndDelay(
        delayTime: Long,
        vpnAction: Long,
        notShowTimeOut: Long
    ) {
        // 先启动三个中的两个 第三个延迟
        delay(delayTime)
        // 上报请求开始
        AnalyticsReporter.report("tem_int_request_start")
        // 设置标记变量
        var isRequestAd = true
        // 当前样式为1时 先取消之前的广告加载
        val styleCurrent = ConnectStyleConfig.instance.current()
        if (styleCurrent.value() == 1) {
            AdLoadUtil.cancelLoading()
        }
        // 错误的结果
        var errorIndex = 0
        // 第一个广告
        AdManager.prepareInterstitialAd("connect_1_int") { success ->
            if (!isActive) {
                return@prepareInterstitialAd
            }
            if (success) {
                // 加载成功
                if (isRequestAd) {
                    isRequestAd = false
                    // 上报加载成功
                    AnalyticsReporter.report("tem_int_1_load_suc")
                    // 开始连接回调
                    onVpnActionSuccess(vpnAction, true)
                    // 需要取消后台协程
                    cancel()
                }
            } else {
                // 加载失败
                errorIndex += 1
                if (errorIndex >= 3) {
                    if (isRequestAd) {
                        isRequestAd = false
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, false)
                        // 需要取消后台协程
                        cancel()
                    }
                }
            }
        }
        // 第二个广告
        AdManager.prepareInterstitialAd("connect_2_int") { success ->
            if (!isActive) {
                return@prepareInterstitialAd
            }
            if (success) {
                // 加载成功
                if (isRequestAd) {
                    isRequestAd = false
                    // 上报加载成功
                    AnalyticsReporter.report("tem_int_2_load_suc")
                    // 开始连接回调
                    onVpnActionSuccess(vpnAction, true)
                    // 需要取消后台协程
                    cancel()
                }
            } else {
                // 加载失败
                errorIndex += 1
                if (errorIndex >= 3) {
                    if (isRequestAd) {
                        isRequestAd = false
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, false)
                        // 需要取消后台协程
                        cancel()
                    }
                }
            }
        }
        // 延迟启动的广告时间
        val delayTimeTwo = AdConfig.INSTANCE.connectIntDelayTime
        // When the extra delay is not below notShowTimeOut, slot 3 is never requested. errorIndex
        // can then reach only 2, so only a success or the timeout ends the wait.
        if (delayTimeTwo < notShowTimeOut) {
            // 延迟启动的广告还没到总超时时间 再加载这个广告
            delay(delayTimeTwo.toLong())
            // 第三个广告
            AdManager.prepareInterstitialAd("connect_3_int") { success ->
                if (!isActive) {
                    return@prepareInterstitialAd
                }
                if (success) {
                    // 加载成功
                    if (isRequestAd) {
                        isRequestAd = false
                        // 上报加载成功
                        AnalyticsReporter.report("tem_int_3_load_suc")
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, true)
                        // 需要取消后台协程
                        cancel()
                    }
                } else {
                    // 加载失败
                    errorIndex += 1
                    if (errorIndex >= 3) {
                        if (isRequestAd) {
                            isRequestAd = false
                            // 开始连接回调
                            onVpnActionSuccess(vpnAction, false)
                            // 需要取消后台协程
                            cancel()
                        }
                    }
                }
            }
        }
        // 任务按照设定的时间取消
        delay(notShowTimeOut)
        // 判断是否需要继续等待
        if (isRequestAd) {
            isRequestAd = false
            // 上报超时
            AnalyticsReporter.report("tem_int_not_show_load")
            // 开始连接回调
            onVpnActionSuccess(vpnAction, false)
            // 需要取消后台协程
            cancel()
        }
    }

    /**
     * Ignored in pure mode. Otherwise it publishes the result on the main dispatcher, with nulls
     * replaced by defaults and a negative state value clamped to 0.
     */
    override fun onConnectionClosed(sent: Long?, connectedMs: Long?, totalSent: Long?, totalReceived: Long?, country: String?, score: Int?, protocol: String?, tier: Int?, premiumUsed: Boolean?, reason: Int, state: Long) {
        info("onConnectionClosed $reason $totalSent $totalReceived")
        if (pureConnectMode) {
            return
        }
        viewModelScope.launch {
            // Keeps checkServerTime at 1 across the disconnect caused by a failed verify check, so
            // the retry stays an after-unstable attempt.
            if (!interruptedByServerVerifyFailed) checkServerTime = 0
            _connectResult.value = ConnectResult(
                sent ?: 0,
                connectedMs ?: 0,
                totalSent ?: 0,
                totalReceived ?: 0,
                country ?: "",
                score ?: 0,
                protocol ?: "",
                tier ?: 0,
                premiumUsed ?: false,
                reason,
                if (state < 0) 0L else state
            )

            // A server change keeps the current state, because a new connection follows.
            if (reason != STOP_REASON_CHANGE_SERVER) {
                _state.value = ConnectState.Unconnected
            }

            // An exception thrown by the listener is logged and swallowed, so the connect_error
            // report below still runs.
            try {
                onConnectionClosed?.invoke(if (connectionInterrupted && !interruptedByServerVerifyFailed) STOP_REASON_CONNECTION_FORCE_ABORT else reason)
            } catch (t: Throwable) {
                log("onConnectionClosed $reason", t)
            }
            if (reason != STOP_REASON_NORMAL && reason != STOP_REASON_CHANGE_SERVER) {
                // Time since the last connectInner in milliseconds, reported even when the
                // connection had succeeded (has_connected = yes).
                val connectResultTime = System.currentTimeMillis() - connectTime
                AnalyticsReporter.report(
                    "connect_error",
                    "sdk",
                    "error_code" to reason.toString(),
                    "has_connected" to if (hasConnected) "yes" else "no",
                    "result_return_time" to connectResultTime.toString(),
                    "connect_type" to connectType,
                    "vpn_sdk_version" to VpnManager.getVersionCode().toString(),
                    "server_type" to getServerType()
                )
            }
        }
    }

    /**
     * Only sentBytes, receivedBytes and durationMs are kept as properties. The other constructor
     * parameters are not stored.
     */
    class ConnectData(
        val sentBytes: Long,
        val receivedBytes: Long,
        host: String,
        score: Int,
        abbreviation: String,
        latency: Int,
        isConnected: Boolean,
        val durationMs: Long,
    )

    /**
     * Only sentBytes, receivedBytes and durationMsNew are kept as properties. durationMsNew
     * receives the clamped state value from onConnectionClosed.
     */
    class ConnectResult(
        sessionMs: Long,
        durationMs: Long,
        val sentBytes: Long,
        val receivedBytes: Long,
        host: String,
        score: Int,
        abbreviation: String,
        tier: Int,
        premiumUsed: Boolean,
        reason: Int,
        val durationMsNew: Long,
    )

    override val TAG: String
        get() = "connect-model"

    /**
     * True from connectInner until resetConnectionAbort, which is the window in which
     * abortConnectIfNeed acts.
     */
    fun isConnectionAbort(): Boolean = needToAbortConnect
}
