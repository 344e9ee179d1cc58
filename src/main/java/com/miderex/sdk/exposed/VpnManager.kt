/*
 * Serves as the SDK's public entry point, as a singleton that must be set up by install before
 * most other calls. install runs once, guarded by an atomic flag: it fills SdkContext, checks the
 * app signature, copies settings into shared stores and starts background loading. Later calls
 * check that flag, then mostly queue their work onto VpnRepository through a single-thread
 * dispatcher. The shared serviceMode field decides which of two app lists setAppFilter writes and
 * isSelectionEmpty reads. ping and checkServerConnection decode a server's config into a Proxy and
 * test it; most public methods return early below Lollipop.
 */
package com.miderex.sdk.exposed

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Process
import android.preference.PreferenceManager
import android.text.TextUtils
import app.connection.ConfigStore
import app.connection.ConnectionRepository
import app.connection.InstallReferrerReader
import app.connection.LocationRepository
import app.connection.TestPingRepository
import app.analysis.AnalysisRepository
import app.analysis.BuryingPoint
import app.sdk.connection.config.SdkConfigHolder
import app.stat.config.SdkContext
import app.vpn.sdk.client.VpnStatusCallback
import app.config2.NetworkRepository
import com.miderex.core.model.Proxy
import com.miderex.sdk.AppVpnService
import com.miderex.sdk.Coder
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import com.miderex.sdk.exposed.model.ServersList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Kotlin object, so there is one instance; the instance property returns that same object for
 * callers that expect a getter.
 */
object VpnManager {
    val instance: VpnManager
        get() = this

    /**
     * Every launch(scope) block runs on this one thread, so queued blocks start in submission
     * order and never run on two threads at once.
     */
    val scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Public field, set from outside; in this object it is only read back through
     * getStatusListener.
     */
    @JvmField
    var statusListener: ConnectStepTimeListener? = null

    // 2: 使用 fallbackDomains, 1: 使用 domains
    private var serviceMode = 2
    /**
     * Set to true once by install through compareAndSet and read by requireInstalled before
     * guarded actions.
     */
    var installed = AtomicBoolean(false)

    @SuppressLint("ObsoleteSdkInt")
    private fun isOldSdk(): Boolean {
        // True below API 21; on such devices most public methods do nothing and return early or
        // return a sentinel.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
    }

    /**
     * Empty hook, called at the end of install with the same Application, so it has no effect
     * here.
     */
    fun onInstall(api: Context) {
    }


    /**
     * 检测签名的方法
     * @param context
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun checkSignature(context: Context) {
        // Passes the assets, the current process name and the list of signing-certificate hash
        // codes to Coder.checkSignatureOrThrow, which may throw and stop install at this step.
        if (isOldSdk()) return

        // 应用签名有效
        Coder.checkSignatureOrThrow(
            context,
            context.resources.assets,
            getProcessName(),
            getSignatureHashes(context)
        )
    }

    /**
     * baseCount is copied before config.applyDefaults() and the later fields after it, so only the
     * later fields see whatever that call fills in.
     */
    private fun applyRemoteConfig(config: SdkSettings) {
        if (null != config.enableNotification) {

            // Stored inverted: true is saved as 0 and false as 1, the same encoding
            // setNotificationEnabled uses; a null setting leaves the stored value unchanged.
            SdkContext.instance.getPrefs().edit()
                .putInt("enableNotification", if (config.enableNotification!!) 0 else 1)
                .apply()
        }

        if (null != config.daemonNotification) {
            // Written only when the setting is non-null, so a value saved earlier survives a null
            // here.
            SdkContext.instance.getPrefs().edit()
                .putBoolean("daemonNotification", config.daemonNotification!!)
                .apply()
        }

        ConnectionRepository.getInstance().baseCount= config.baseCount
        config.applyDefaults()
        LocationRepository.instance.timeoutMillis = config.timeoutMillis

        ConfigStore.INSTANCE.setProxyHostMode( config.proxyHostMode)
        ConfigStore.useV3Keys = config.isNewUser
        ConfigStore.ready = config.isReady
        ConfigStore.initialized = config.initialized
        // Updated last; from here on it chooses which list setAppFilter writes and
        // isSelectionEmpty reads.
        serviceMode = config.serviceMode

        val logVersion=getVersionName()
        "vpn version=$logVersion isNewUser=" + config.isNewUser
    }

    /**
     * 初始化SDK，只有第一次install生效
     * @param context Application
     * @param vpnServiceClazz Class<out AppVpnService>
     * @param builder app.vpn.sdk.core.ConnectionConfig
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun install(
        context: Application,
        vpnServiceClazz: Class<out AppVpnService>,
        builder: app.vpn.sdk.core.ConnectionConfig
    ) {
        if (isOldSdk()) return
        // Only the first caller flips false to true and goes on; any later or concurrent call
        // returns at once, even while the first is still running.
        if (!installed.compareAndSet(false, true)) return

        // The context and prefs must be in place before applyRemoteConfig, which writes through
        // SdkContext.instance.getPrefs().
        SdkContext.instance.apply {
            applicationContext = context.applicationContext
            prefs = PreferenceManager.getDefaultSharedPreferences(context)
        }

        // 检查签名是否有效
        checkSignature(context)

        applyRemoteConfig(SdkSettings(builder))

        // The return value is discarded; the call is made only for its side effects.
        NetworkRepository.getInstance().isConnected()
        InstallReferrerReader.instance.fetch(context)

        // 设置VPN Service
        VpnRepository.getInstance().vpnServiceClazz = vpnServiceClazz

        // 初始化SDK参数
        SdkConfigHolder.instance

        LocationRepository.instance.refreshServers()
        // Runs on GlobalScope's default dispatcher rather than scope, so install returns without
        // waiting for it.
        GlobalScope.launch { AnalysisRepository.getInstance().fetchServerVersion() }

        onInstall(context)

        BuryingPoint.instance.start()


    }

    /**
     * 当前模式下的应用列表是否为空
     */
    fun isSelectionEmpty(): Boolean {
        // Mode 2 reads fallbackDomains and any other mode reads domains; a null list counts as
        // empty because null?.isEmpty() != false is true.
        return if (serviceMode == 2)
            SdkContext.instance.fallbackDomains?.isEmpty() != false
        else SdkContext.instance.domains?.isEmpty() != false
    }

    /**
     * ping服务器
     * @param res Server
     * @return Int 旧系统返回 -3
     */
    @Throws(IOException::class)
    suspend fun ping(res: Server): Int {
        // Returns -3 on old systems; otherwise it needs install and a registered connecting
        // listener, or it throws IllegalStateException. It decodes the config on IO, parses it as
        // a Proxy and tests with forced = false.
        if (isOldSdk()) return -3

        requireInstalled()
        checkConnectingListener()

        val config = res.config
        // A null config is passed on as null after ?.trim().
        val decode = withContext(Dispatchers.IO) {
            Coder.decodeAsync(SdkContext.instance.getContext(), config?.trim(), null).await()
        }
        val proxy = withContext(Dispatchers.IO) {
            ConfigStore.INSTANCE.gson.fromJson(decode?.trim(), Proxy::class.java)
        }
        return TestPingRepository.getInstance().testPing(proxy, forced = false)
    }

    /**
     * 注册连接状态连接器回调
     * @param callback ConnectingListener
     */
    fun registerConnectingListener(callback: ServerResultCallback) {
        if (isOldSdk()) return
        requireInstalled()
        // Registration is queued, so a synchronous listener check right after this call, as in
        // ping or changeServer, can still throw until this block runs; connect checks inside
        // scope, so it runs after it.
        GlobalScope.launch(scope) {
            VpnRepository.getInstance().statusListener = callback
            ConnectionRepository.getInstance().registerListener(callback)
        }
    }

    /**
     * 注册VPN服务状态回调
     * @param callback VpnStatusCallback
     */
    fun registerVpnStatusListener(callback: VpnStatusCallback) {
        if (isOldSdk()) return
        requireInstalled()
        GlobalScope.launch(scope) {
            VpnRepository.getInstance().registerStatusListener(callback)
        }
    }

    fun setDefaultConfig(config: String) {
        // An empty string is ignored and the previous default config stays.
        if (config.isNotEmpty()) SdkContext.instance.defaultConfig = config
    }

    fun setBackupConfig(config: String) {
        // An empty string is ignored and the previous config stays.
        if (config.isNotEmpty()) SdkContext.instance.config = config

    }

    /**
     * 停止vpn
     * @param context Context
     */
    fun stopVpnAnyway(context: Context) {
        if (isOldSdk()) return
        requireInstalled()
        // Queued on scope, so it runs after any connect or disconnect submitted earlier.
        GlobalScope.launch(scope) {
            VpnRepository.getInstance().stopVpnAnyway(context)
        }
    }
    /**
     * 获取服务器列表
     */
    suspend fun apiGetServers(): ServersList? {
        // Does not require install. The remote list is used when its conversion is non-null;
        // otherwise the local list is converted, and null is returned if both fail.
        if (isOldSdk()) return null
        val allServers = LocationRepository.instance.getAllServers()

        val servers = allServers?.toServersList() ?: LocationRepository.instance.getLocalAllServers()?.toServersList()
        return servers
    }

    fun setNotificationEnabled(isEnabled: Boolean) {
        if (isOldSdk()) return
        requireInstalled()
        // Saves true as 0 and false as 1, then restarts the VPN synchronously on the caller's
        // thread, not through scope.
        SdkContext.instance.getPrefs().edit()
            .putInt("enableNotification", if (isEnabled) 0 else 1)
            .apply()
        VpnRepository.getInstance().tryRestartVpn(SdkContext.instance.getContext())
    }

    fun setAppFilter(apps: ArrayList<String>, isWhite: Boolean = true) {
        if (isOldSdk()) return
        requireInstalled()

        // Mode 2 sets fallbackDomains and clears domains, mode 1 does the reverse, and any other
        // mode changes neither list but still applies the settings below.
        if (serviceMode == 2) {
            SdkContext.instance.fallbackDomains = apps
            SdkContext.instance.domains = emptyList()
        } else if (serviceMode == 1) {
            SdkContext.instance.domains = apps
            SdkContext.instance.fallbackDomains = emptyList()
        }

        // The third argument is true only in mode 1; isWhite defaults to true.
        VpnRepository.getInstance().changeVpnProxySetting(SdkContext.instance.getContext(), apps, serviceMode == 1, isWhite)
    }

    fun getStatusListener(): ConnectStepTimeListener? {
        return statusListener
    }

    private fun requireInstalled() {
        if (!installed.get()) throw IllegalStateException("can't perform this action before VpnManage.install()")
    }

    private fun requireDefaultConfig() {
        // Throws when SdkContext.instance.resolveConfig() yields an empty string.
        if (SdkContext.instance.resolveConfig().isEmpty()) throw IllegalStateException("can't perform connect() before setting default config")
    }

    private fun checkConnectingListener() {
        val listener: ServerResultCallback? = VpnRepository.getInstance().statusListener
        if (null == listener) throw IllegalStateException("Please register a VpnManager.registerConnectingListener() before connect")
    }

    /**
     * 检查服务器网络的连接情况
     * @param req Server
     * @return Int
     */
    @Throws(IOException::class)
    suspend fun checkServerConnection(req: Server): Int {
        if (isOldSdk()) return -3

        requireInstalled()
        checkConnectingListener()
        val config = req.config
        val decode = withContext(Dispatchers.IO) {
            Coder.decodeAsync(SdkContext.instance.getContext(), config?.trim(), null).await()
        }
        val proxy = withContext(Dispatchers.IO) {
            ConfigStore.INSTANCE.gson.fromJson(decode?.trim(), Proxy::class.java)
        }
        // Same decode and parse path as ping, but tests with forced = true.
        return TestPingRepository.getInstance().testPing(proxy, forced = true)
    }

    /**
     * 连接
     * @param context Context
     * @param connectionConfig ConnectionConfig
     */
    fun connect(
        context: Context,
        connectionConfig: ConnectionConfig,
    ) {
        if (isOldSdk()) return
        requireInstalled()
        // The install and default-config checks throw to the caller; the listener check below runs
        // inside the coroutine, so its exception is raised on the scope thread instead.
        requireDefaultConfig()



        GlobalScope.launch(scope) {
            checkConnectingListener()
            // Skips the connect entirely if proxy-host mode is active or a stop has been
            // requested.
            if  ( VpnRepository.getInstance().proxyHostMode.get() || VpnRepository.getInstance().stopRequested.get()){
                return@launch
            }
            VpnRepository.getInstance().toggleVpn(context)
            BuryingPoint.instance.connectApi(0)
            BuryingPoint.instance.connectCount(ConfigStore.INSTANCE.getConnectCount())
            BuryingPoint.instance.tries()

            // Maps strategy 1 to 0 and 3 to 2, and every other value to 1; for example, strategy 2
            // records 1.
            when (connectionConfig.getConnectStrategy()) {
                1 -> {
                    BuryingPoint.instance.connectStrategy(0)
                }

                3 -> {
                    BuryingPoint.instance.connectStrategy(2)
                }

                else -> {
                    BuryingPoint.instance.connectStrategy(1)
                }
            }

        }
    }

    /**
     * 断开连接
     * @param context Context
     */
    fun disconnect(context: Context) {
        if (isOldSdk()) return
        requireInstalled()

        // Records the user stop, stops the VPN, then toggles it, in that order on the scope
        // thread.
        GlobalScope.launch(scope) {
            BuryingPoint.instance.userStop()
            VpnRepository.getInstance().stopVpn()
            VpnRepository.getInstance().toggleVpn(context)
        }
    }

    fun changeServer(
        context: Context,
        connectionConfig: ConnectionConfig
    ) {
        if (isOldSdk()) return
        requireInstalled()
        // Unlike connect, the listener is checked synchronously here, and connectApi records 1
        // instead of 0.
        checkConnectingListener()

        GlobalScope.launch(scope) {
            VpnRepository.getInstance().changePhysicsVpnServerFromAnyWhere(context)
            BuryingPoint.instance.connectApi(1)
            when (connectionConfig.getConnectStrategy()) {
                1 -> {
                    BuryingPoint.instance.connectStrategy(0)
                }

                3 -> {
                    BuryingPoint.instance.connectStrategy(2)
                }

                else -> {
                    BuryingPoint.instance.connectStrategy(1)
                }
            }
        }

    }

    /**
     * Tries three sources in turn: Application.getProcessName on API 28 and up, then reflection on
     * ActivityThread, then /proc/<pid>/cmdline, where pid defaults to the current process.
     */
    private fun getProcessName(pid: Int? = Process.myPid()): String? {
        var processName: String? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName()
            return processName
        }

        // ActivityThread
        val module = try {
            @SuppressLint("PrivateApi") val activityThread =
                Class.forName("android.app.ActivityThread")
            val methodName =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) "currentProcessName" else "currentPackageName"
            val declaredMethod: Method = activityThread.getDeclaredMethod(methodName)
            // Invoked with a null receiver as a static method; any reflection failure yields null
            // and falls through.
            declaredMethod.invoke(null)
        } catch (e: Exception) {
            null
        }
        if (module is String) {
            processName = module
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }

        // /proc/<pid>/cmdline
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            // cmdline is NUL-separated; trimming every char <= ' ' also strips trailing NULs from
            // the name.
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        // Reached only when every source has failed.
        return null
    }

    private fun getServiceMode(): Int {
        return serviceMode
    }

    /**
     * 获取签名HASHCODE
     * @param context Context
     * @return List<Int>
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getSignatureHashes(context: Context): List<Int> {
        // A null signatures array becomes an empty array, so the result is then an empty list.
        val sigs: Array<out Signature> = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures ?: emptyArray()

        for (signature in sigs) {
            "Signature hashcode : " + signature.hashCode()
        }
        val hashes = ArrayList<Int>(sigs.size)
        // One hash code per signature, in the order PackageManager returns them.
        for (signature in sigs) hashes.add(signature.hashCode())
        return hashes
    }

    /*
     * 获取SDK版本名称
     * @return String
     */
    fun getVersionName(): String {
        // Fixed string; applyRemoteConfig reads it through this method.
        return "Release 1.0.3501"
    }

    /*
     * 获取SDK版本号
     * @return Int
     */
    fun getVersionCode(): Int {
        // Fixed number, matching the numeric part of the name above.
        return 3501
    }
}
