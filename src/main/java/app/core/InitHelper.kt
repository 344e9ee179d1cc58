/*
 * Runs the app's startup initialization. init sets up the network layer on the caller's thread,
 * then starts a background coroutine for log reporting, device registration and exception-reporter
 * setup, and then builds the remote-config client. On a first init it also queues the ad SDK,
 * feedback and VPN SDK setup through the idle scheduler and the main-thread handler. initVpnSdk
 * publishes its outcome through vpnState and readyCallback. Progress stages are reported through
 * recordEvent.
 */
package app.core

import android.os.Handler
import android.os.Looper
import app.ad.loader.AdManager
import app.analytics.InitReporter
import app.common.context.core.AppContext
import app.base.env.task.scheduler.IdleTaskScheduler
import app.config.ConnectConfig
import app.config.RemoteConfig
import app.core.feedback.ErrorReporter
import app.core.module.config.service.EventLogger
import app.core.report.tracking.ExceptionReporter
import app.core.service.base.api.AccountInfo
import app.core.service.provider.impl.network.NetworkProvider
import app.device.ad.AppPref
import app.device.ad.DeviceRegistrar
import app.device.ad.DirectoryHelper
import app.feature.activation.data.ActivationDataReader
import app.feature.remoteconfig.client.SignatureProvider
import app.feature.remoteconfig.client.builder.ConfigClientBuilder
import app.remote.ConfigStore
import app.support.Loggable
import app.vpn.sdk.core.ConnectionConfig
import com.miderex.sdk.exposed.VpnManager
import com.garnorio.feature.feedback.network.FeedbackNetworkManager
import com.garnorio.feature.network.publish.config.AppNetConfig
import com.garnorio.logic.VpnAppService
import com.garnorio.logic.VpnApplication
import com.garnorio.logic.main.SpeedTestFragment
import com.garnorio.logic.main.model.AppProxyModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object InitHelper : Loggable {
    override val TAG: String
        get() = "init-helper"

    /**
     * feedbackHost and apiHost read the same system property with the same fallback, so they
     * always resolve to the same host.
     */
    private val feedbackHost = System.getProperty("app.server.local", "https://api.vpnservice.example")
    private const val feedbackPath = "/api/feedback/feedback/add_feedback"
    private const val uploadPath = "/sapi/media/mw/upload_tmp"
    private const val configPath = "/api/appconfig/config/get"
    val apiHost = System.getProperty("app.server.local", "https://api.vpnservice.example")
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * 0 until initVpnSdk runs, then 1 on success or -1 on failure; only this object can change it.
     */
    var vpnState = 0
        private set
    /**
     * Called with the result each time initVpnSdk runs. If it is not assigned before then, the
     * result is visible only through vpnState.
     */
    var readyCallback: ((Boolean) -> Unit)? = null

    /**
     * configAppNet shares a try block with the coroutine launch. If configAppNet throws, the
     * background work is skipped, but remote config is still initialized.
     */
    fun init(isFirstInit: Boolean) {
        InitReporter.INSTANCE.markInit()

        try {
            configAppNet()

            GlobalScope.launch(Dispatchers.Default) {
                StatisticsReporter.instance.reportLogs()
                DeviceRegistrar.INSTANCE.register()
                if (isFirstInit) {
                    logInfo("init startAppActivation")
                    DeviceRegistrar.INSTANCE.refreshDevice()
                }
                // This inner try means a failure in exception-reporter setup is only logged and
                // does not abort the coroutine.
                try {
                    recordEvent("activation")
                    ExceptionReporter.initActivation()
                    recordEvent("bugly")
                } catch (e: Throwable) {
                    logError("initFabric error", e)
                }
            }
        } catch (e: Throwable) {
            logError("initActivation", e)
        }

        // 早期初始化远程配置
        try {
            initRemoteConfig()
            recordEvent("remote-config")
        } catch (e: Throwable) {
            logError("initFabric error", e)
        }

        // A later call with false repeats only the network, activation and remote-config steps.
        // The delayed tasks are not queued again.
        if (isFirstInit) {
            startDelayedInits()
        }
    }

    private fun configAppNet() {
        val builder = AppNetConfig.Builder("shoora")
            .configCrashReporter(ErrorReporter())
            .configParamProvider(PublicParams.instance)
        // The debug bucket applies only in developer mode with a non-empty value. Otherwise it is
        // cleared so that a stale bucket does not survive. For example, bucket "7" gives
        // debugBucketID(7). A non-numeric value makes toInt throw, which init catches.
        if (AppPref.developerMode && AppPref.developerBucket.isNotEmpty()) {
            builder.debugBucketID(AppPref.developerBucket.toInt())
        } else {
            AppPref.developerBucket = ""
        }
        EventLogger.get(NetworkProvider::class.java).init(builder.build())

        // firstInstallTime is in epoch milliseconds and is sent as its decimal string.
        val packageInfo = VpnApplication.getApplication().packageManager
            .getPackageInfo(VpnApplication.getApplication().packageName, 0)
        PublicParams.instance.putExtraParam(
            "dev_first_install_time",
            packageInfo.firstInstallTime.toString()
        )

        // This uses the same developer-mode rule as the bucket: the country override is sent as
        // "cou" only when set, and is cleared otherwise.
        if (AppPref.developerMode && AppPref.developerCountry.isNotEmpty()) {
            PublicParams.instance.putExtraParam("cou", AppPref.developerCountry)
        } else {
            AppPref.developerCountry = ""
        }
    }

    /**
     * Builds the config client from apiHost and configPath with a timeout of 900. It signs
     * requests with SignatureKeyProvider, then hands the client to ConfigStore.
     */
    private fun initRemoteConfig() {
        val configurationClient = ConfigStore.let {
            ConfigClientBuilder(VpnApplication.getApplication().applicationContext).apply {
                setHost(apiHost)
                setPath(configPath)
                setTimeout(900L)
                setSignatureProvider(SignatureKeyProvider())
            }.build()
        }

        ConfigStore.init(configurationClient)
    }

    /**
     * Installs the VPN SDK. Any throwable marks vpnState -1 and reports false to readyCallback
     * instead of propagating.
     */
    fun initVpnSdk() {
        try {
            val vpnManager = VpnManager
            val connectionConfig = ConnectionConfig()
            connectionConfig.notificationSwitch = AppPref.notificationSwitch
            connectionConfig.maxRetry = 4
            // ConnectConfig.timeout is treated as seconds and converted to milliseconds, so 15
            // becomes 15000.
            connectionConfig.timeout = ConnectConfig.timeout * 1000L
            connectionConfig.autoReconnect = RemoteConfig.INSTANCE.isNewUser()
            vpnManager.install(VpnApplication.getApplication(), VpnAppService::class.java, connectionConfig)

            // 配置老用户服务器
            val oldServerConfig = SpeedTestFragment.getServerConfig("OldUserServerConfig")
            // Each server config is applied only when found: the old-user config becomes the
            // default and the new-user config becomes the backup.
            if (oldServerConfig != null) {
                vpnManager.setDefaultConfig(oldServerConfig)
            }

            // 配置新用户服务器
            val newServerConfig = SpeedTestFragment.getServerConfig("NewUserServerConfig")
            if (newServerConfig != null) {
                vpnManager.setBackupConfig(newServerConfig)
            }

            vpnState = 1
            readyCallback?.invoke(true)
        } catch (e: Throwable) {
            log("init vpn sdk", e)
            vpnState = -1
            readyCallback?.invoke(false)
        }
    }

    fun initFeedback() {
        // Feedback uploads use the app's log directory as their file source.
        val feedbackDir = DirectoryHelper.getLogDir(AppContext.getContext()).absolutePath
        FeedbackNetworkManager.INSTANCE.init(feedbackHost, feedbackPath, uploadPath, feedbackDir)
    }

    /**
     * The feedback init is posted to the main looper after 1000 ms and then moved onto the Default
     * dispatcher, so its work stays off the main thread.
     */
    private fun startDelayedInits() {
        IdleTaskScheduler.schedule(1, AdManagerInitTask)

        postDelayed(1000) {
            GlobalScope.launch(Dispatchers.Default) {
                logDebug("init initFeedback")
                initFeedback()
                recordEvent("feedback")
            }
        }
        IdleTaskScheduler.schedule(3, VpnSdkInitTask)
    }

    /**
     * Runs action on the main thread after delayMillis.
     */
    private fun postDelayed(delayMillis: Long, action: () -> Unit) {
        mainHandler.postDelayed(action, delayMillis)
    }

    private fun recordEvent(event: String) {
        InitReporter.INSTANCE.reportState(event)
    }

    /**
     * This task has no try block, so an exception from the ad SDK goes to whatever runs the
     * scheduled task.
     */
    private object AdManagerInitTask : Runnable {
        override fun run() {
            InitHelper.logInfo("init ad manager")
            InitHelper.recordEvent("ad-manager-start")
            AdManager.initAdSdk(VpnApplication.getApplication())
            InitHelper.recordEvent("ad-manager")
            InitHelper.logDebug("init ad end")
        }
    }

    /**
     * The app-info load is posted 500 ms after initVpnSdk returns, so it always follows the VPN
     * setup, whether that setup succeeded or failed.
     */
    private object VpnSdkInitTask : Runnable {
        override fun run() {
            InitHelper.recordEvent("vpn-sdk-start")
            InitHelper.initVpnSdk()
            InitHelper.recordEvent("vpn-sdk-end")

            // 在初始化VPN SDK后加载应用信息
            InitHelper.postDelayed(500, AppInfoLoadFunction)
        }

        /**
         * It is declared as a Function0 object so it can be passed where postDelayed expects a
         * lambda.
         */
        private object AppInfoLoadFunction : Function0<Unit> {
            override fun invoke() {
                InitHelper.logInfo("init loadAppInfos")
                AppProxyModel.instance.loadAppInfos()
            }
        }
    }

    /**
     * The cast requires the registered AccountInfo service to be an ActivationDataReader.
     * Otherwise a ClassCastException is thrown. Given prefix "ab" and suffix "cd", the signature
     * is "____signatureab_cd".
     */
    private class SignatureKeyProvider : SignatureProvider {
        override fun getSignature(): String {
            val reader = EventLogger.get(AccountInfo::class.java) as ActivationDataReader
            return "____signature" + reader.prefix + "_" + reader.suffix
        }
    }
}
