/*
 * Drives the home screen of a VPN client. It binds the shared ConnectModel's LiveData (connection
 * state, traffic data and current server) and the per-screen AppProxyModel to views, and turns
 * button presses into ConnectModel calls. ConnectModel reports back through three function
 * references that initData installs and onDestroy clears: the VPN permission request,
 * connection-closed errors and connect-progress steps. Every observed state passes through
 * setConnectState, which switches layouts and animations and, on entering connected, starts the
 * ad, speed-up offer and guide sequence. Boolean fields such as isInPause, isClickStop,
 * isHotLaunch and needRestoreConnectedState carry state between lifecycle callbacks and dialog
 * callbacks, so the order of those events matters.
 */
package com.garnorio.logic.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.free.vpn.library.base.BaseActivity
import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication
import com.garnorio.logic.main.adapter.AppListAdapter
import com.garnorio.logic.main.browser.BrowserActivity
import com.garnorio.logic.main.conn_anim.ConnectAnimInterface
import com.garnorio.logic.main.model.AppProxyModel
import com.garnorio.logic.main.model.ConnectModel
import com.garnorio.logic.main.model.ConnectModel.ConnectState
import com.garnorio.logic.main.turnable.ProductActivity
import com.garnorio.logic.main.turnable.TurntableActivity
import com.garnorio.logic.main.utils.PackageUtils
import com.garnorio.logic.main.widget.AppListHeadView
import com.garnorio.logic.main.widget.FingerGuideAnimView
import com.garnorio.logic.main.widget.MainAppListItemDecoration
import com.garnorio.logic.main.widget.ServerSelectView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import app.ad.loader.AppStatusManager
import app.ad.loader.AdLoadUtil
import app.ad.loader.AdManager
import app.ad.loader.AdNativeManager
import app.analytics.ActionReporter
import app.analytics.AnalyticsReporter
import app.analytics.DialogReporter
import app.analytics.KochavaReporter
import app.analytics.PageReporter
import app.analytics.SpeedTestLogger
import app.analytics.VpnTestLogger
import app.core.common.util.debounceClick
import app.config.AdCtrConfig
import app.config.AppBaseConfig
import app.config.AutoConnectConfig
import app.config.ConnectAnimPanel
import app.config.OperationLauncher
import app.config.PremiumUsage
import app.config.RateDialogHelper
import app.config.RemoteConfig
import app.config.ServerGroupBuilder
import app.config.SpeedOfferConfig
import app.config.TrafficFormatter
import app.connect.anim.ConnectAnimFactory
import app.connect.dialog2.ChoiceDialog
import app.connect.dialog2.ConfirmDialog
import app.connect.dialog2.ConnectSuccessDialog
import app.connect.dialog2.ConnectAnimDialog
import app.connect.dialog2.LeaveAdDialog
import app.connect.dialog2.MessageDialog
import app.connect.dialog2.NativeAdDialog
import app.connect.dialog2.RateDialog
import app.connect.dialog2.SurveyDialog
import app.connect.dialog2.UnstableWindowDialog
import app.connect.dialog2.GuideDialog
import app.connect.dialog2.ConnectQualityDialog
import app.device.ad.AppPref
import app.core.NetworkUtils
import app.core.common.util.setOnSafeClickListener
import app.core.feedback.DefaultUpdateDialogImpl
import app.browser.download.BrowserHomeHelper
import app.core.InitHelper
import app.update.UpdateChecker
import com.miderex.sdk.exposed.VpnManager
import app.common.lib.base.utils.ToastUtils
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

/**
 * Home activity. initData, initModels and initViews override BaseActivity hooks, and the base
 * class is given the activity_main layout.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    /**
     * Process-wide flags, shared by every instance of this activity.
     */
    companion object {
        /**
         * Set true in onCreate and false in onDestroy. Other classes can read it, but only this
         * class can change it.
         */
        var isActive = false
            private set
        /**
         * When true, the next setConnectState that reaches connected decrements PremiumUsage once
         * and clears the flag. Reaching unconnected also clears it. connectServer sets it for a
         * premium auto-connect, and setNeedDecPremiumUsed lets other classes set it.
         */
        private var needDecPremiumUsed = false;
        fun setNeedDecPremiumUsed(b:Boolean){
            needDecPremiumUsed = b
        }
    }

    /**
     * Supplies the proxied app list and the recommended apps, which initModels observes.
     */
    private val packageModel = AppProxyModel.create()
    /**
     * The same Runnable instance is always posted to listHeadView, so removeCallbacks can cancel a
     * pending native-ad refresh before a new one is scheduled.
     */
    private val refreshAdTask by simpleLazy { Runnable { showConnectedNativeAd() } }
    /**
     * The same reasoning as refreshAdTask: one instance, so a delayed click-guide show can be
     * cancelled by hideClickGuide or by a new schedule.
     */
    private val showClickGuideTask by simpleLazy { Runnable { showClickGuideIfNeed() } }
    /**
     * Set when the appStatus listener reports false. showUpdateDialogIfNeed reads and resets it,
     * and while connected it may show the turntable guide.
     */
    private var isHotLaunch = false
    /**
     * The channel from the latest fetchVpnPermission call. onActivityResult answers it for request
     * code 1002 once the user has accepted or refused the system dialog.
     */
    private var vpnPermissionChannel: Channel<Boolean>? = null
    /**
     * Created once by the factory. initViews adds it to its container with a cast to View, so the
     * factory must return a View subclass.
     */
    private val connectStateAnimView: ConnectAnimInterface by simpleLazy {
        ConnectAnimFactory.instance.createView(this)
    }
    /**
     * The last state applied by setConnectState. It is read there as oldState, so only real
     * transitions trigger one-off work such as ads and anim starts.
     */
    private var connectState = ConnectState.Unconnected
    /**
     * The coroutine that cycles the progress tips every 8 seconds after progress step 2. Steps 1
     * and 3 cancel it.
     */
    var connectProcessJob: Job? = null
    /**
     * The countdown coroutine shown under the progress tips. Each updateConnectRemainTime call
     * cancels and replaces it.
     */
    var connectTimeJob: Job? = null
    /**
     * Counts silent reconnects after an error. connectServer resets it unless resetRetry is false,
     * and onConnectionClosed allows at most one silent retry.
     */
    private var retryTimes = 0
    /**
     * Set in onStop and cleared at the end of onResume. While connected, it makes onResume reload
     * the native ad after the user comes back.
     */
    private var hasLeaveMainActivity: Boolean = false
    /**
     * Time of the last back press that only showed the exit toast. A second press within 2000 ms
     * exits.
     */
    private var pressExitTime: Long = 0
    private val appStatus = AppStatusManager.create()
    /**
     * Set by a user stop. The next unconnected state then reveals the connect button after a 1200
     * ms delay instead of at once, and clears the flag.
     */
    private var isClickStop = false
    /**
     * Set by any handled deep link. Back then finishes normally instead of going to home.
     */
    private var isFromDeepLink = false
    /**
     * True from onPause until the next onResume. It blocks ad-refresh reposts and auto-connect
     * while the screen is not resumed.
     */
    private var isInPause = false
    /**
     * True while the speed-up offer flow is active. It stops showGuileIfNeed from showing a guide
     * on top of that flow.
     */
    private var isInSpeedUpOffer = false
    /**
     * While true, showUpdateDialogIfNeed skips the update check. The network dialog's dismiss
     * callback clears it and then retries the update dialog.
     */
    private var isNetworkErrorDialogShowing = false
    private var hasShowConnectedAdSuccess = false
    /**
     * Set by the reward-ad callback. The next onResume consumes it to show the boost-finished
     * dialog once.
     */
    private var isNeedToShowSpeedUpFinishDialog = false
    /**
     * Captured in onCreate when the VPN is already connected. The first connected setConnectState
     * then takes a short restore path without ads or offers.
     */
    private var needRestoreConnectedState = false
    /**
     * Shown on progress step 4. It is dismissed on step 2 and by onConnectionClosed for error
     * codes 123, 3, 4 and 5.
     */
    private var serverUnstableDialog: app.connect.dialog2.UnstableWindowDialog? = null

    /**
     * Lazy, so it must first be used after the layout holding mainLayout has been inflated;
     * otherwise the non-null assertion throws.
     */
    private val connectAnimHelper: ConnectAnimPanel by simpleLazy {
        ConnectAnimPanel(this.findViewById<FrameLayout>(R.id.mainLayout)!!)
    }
    private val appAdapter by simpleLazy { AppListAdapter(this) }
    private val listHeadView by simpleLazy {
        AppListHeadView(this)
    }

    /**
     * The speed-up offer dialog while it is open. Its own callback sets it back to null, and the
     * "check" and "fix" intent actions dismiss it.
     */
    private var boostConnectDialog: app.connect.dialog2.ConfirmDialog? = null

    /**
     * The launch intent is handled before the ConnectModel callbacks are installed. Connect clicks
     * triggered from it are posted to the button, so they run after this method returns.
     */
    override fun initData() {
        handleIntent(intent)

        // ConnectModel is a singleton, so the instance that last ran initData receives these
        // callbacks until its onDestroy sets them to null.
        ConnectModel.instance.fetchVpnPermission = ::fetchVpnPermission
        ConnectModel.instance.onConnectionClosed = ::onConnectionClosed
        ConnectModel.instance.onConnectProgress = ::onConnectProgress
        appStatus.init()
        // A false report from the app status manager marks the next update-dialog check as a hot
        // launch.
        appStatus.addListener {
            if (!it) {
                isHotLaunch = true
            }
        }
        // The rest of the data setup runs on the IO dispatcher so the main thread is not blocked.
        lifecycleScope.launch(Dispatchers.IO) {
            initDataCoroutine()
        }
    }

    override fun initModels() {
        // LiveData delivers the latest value once this owner is started, so setConnectState also
        // runs for the state already present at startup.
        ConnectModel.instance.stateData.observe(this) {
            //如果获取到连接状态，说明连接成功了，因为有个时间差，此时需要先取消动画
            if (it.isConnected() && connectState.isConnecting()){
                connectAnimHelper.cancelAnimator()
                setConnectState(it)
            }else{
                setConnectState(it)
            }

            // Only connected states are logged, once per delivery.
            if (it.isConnected())
                VpnTestLogger.instance.report("recv_connected_event")
        }

        ConnectModel.instance.connectData.observe(this) {
            if (it != null)
                updateConnectData(it)
        }

        ConnectModel.instance.currentServerData.observe(this) {
            if (it != null)
                // The third argument is true only when the server's groupId is 2 or 3. A null
                // nation is shown as an empty string.
                findViewById<ServerSelectView>(R.id.serverView)!!.updateServer(
                    it.nation ?: "",
                    ServerGroupBuilder.getFlagResource(it),
                    arrayOf(2, 3).contains(it.groupId)
                )
        }

        packageModel.proxyAppData.observe(this) {
            if (it != null)
                updateAppInfos(it)
        }

        packageModel.recommendAppData.observe(this) {
            if (it != null)
                // The header keeps its own copy of the recommended apps and is refreshed on each
                // non-null emission.
                listHeadView.recommendApps = it
        }
    }

    override fun initViews() {
        // The settings, turntable and server buttons all refuse with a toast while a connection is
        // in progress, so no other screen opens mid-connect.
        findViewById<ImageView>(R.id.btnSetting)!!.setOnClickListener {
            if (ConnectModel.instance.state.isConnecting()) {
                toast(getString(R.string.connecting))
                return@setOnClickListener
            }
            val intent = Intent(this, SettingActivity::class.java)
            startActivity(intent)
            PageReporter.reportPageAction("settings_click", "home")
        }

        // The red dot stays hidden once the speed test has been opened, because that click writes
        // false to the preference.
        if (!AppPref.instance.canShowSpeedTestRedDot) {
            findViewById<ImageView>(R.id.reddotIv)!!.visibility = View.GONE
        }
        handleSpeedTestBtnConfig()

        findViewById<ImageView>(R.id.btnTurntable)!!.setOnClickListener {
            if (ConnectModel.instance.state.isConnecting()) {
                toast(getString(R.string.connecting))
                return@setOnClickListener
            }
            val intent = Intent(this@MainActivity, TurntableActivity::class.java)
            startActivity(intent)
            PageReporter.reportPageAction(
                "luckywheel_enter",
                if (ConnectModel.instance.state.isConnected()) "home_connected" else "home_unconnect",
                "from" to "normal"
            )
        }
        findViewById<ServerSelectView>(R.id.serverView)!!.setOnClickListener {
            if (ConnectModel.instance.state.isConnecting()) {
                toast(getString(R.string.connecting))
            } else
                startActivity(Intent(this, ServerSelectActivity::class.java))
            PageReporter.reportPageAction("server_list_click", "home")
        }
        findViewById<TextView>(R.id.layoutTestTv)!!.text = getString(R.string.id_speed_test)
        // debounceClick wraps the handler, presumably to ignore rapid repeat taps. Opening the
        // test also clears the red dot for good.
        findViewById<FrameLayout>(R.id.layoutTest)!!.setOnClickListener(debounceClick {
            NetworkTestActivity.startForResult(this)
            AppPref.instance.canShowSpeedTestRedDot = false
            findViewById<ImageView>(R.id.reddotIv)!!.visibility = View.GONE
            SpeedTestLogger.instance.report("st_entrance_click", "home_connected")
        })
        findViewById<TextView>(R.id.btnConnect)!!.setOnClickListener(debounceClick {
            // The "performClick" tag marks clicks made by performHomeConnectBtnClick. Only real
            // taps report user_click_connect, and a programmatic click clears the tag after use.
            if (findViewById<TextView>(R.id.btnConnect)!!.tag != "performClick") {
                KochavaReporter.reportEvent("user_click_connect")
            } else {
                findViewById<TextView>(R.id.btnConnect)!!.tag = null
            }
            // With no network, the error dialog is shown instead of starting a connection attempt
            // that would fail.
            if (NetworkUtils.isNetworkConnected(this@MainActivity))
                connectServer()
            else{
                showNetworkErrorDialog()
                AnalyticsReporter.report("tem_no_net_window")
            }
            AnalyticsReporter.report("tem_home_connect")
        })
        findViewById<TextView>(R.id.btnStop)!!.setOnClickListener(debounceClick {
            onStopClick()
            PageReporter.reportPageAction("stop_click", "home")
        })
        initAppLayout()
        // Clearing the container first keeps exactly one animation view in it.
        findViewById<FrameLayout>(R.id.connectAnimViewContainer)!!.removeAllViews()
        findViewById<FrameLayout>(R.id.connectAnimViewContainer)!!.addView(connectStateAnimView as View)

        // The network dialog is shown only when no block dialog was shown and the device is
        // offline. The flag is set after the call, and the dismiss callback clears it before
        // retrying the update dialog.
        if(!showBlockDialogIfNeed() && !NetworkUtils.isNetworkConnected(this)){
            showNetworkErrorDialog {
                isNetworkErrorDialogShowing = false
                showUpdateDialogIfNeed()
            }
            isNetworkErrorDialogShowing = true
        }
    }

    /**
     * Handles error codes sent by ConnectModel. Code 123 offers a reset dialog that reconnects.
     * Codes 3, 4 and 5 first get one silent retry and, if they fail again, a message dialog. Any
     * other code is only logged.
     */
    private fun onConnectionClosed(errorCode: Int) {
        if (isFinishing) {
            return
        }

        // Code 123 uses no retry counter. The unstable dialog is closed with a leave report, and
        // the animation is reset before the reset dialog can reconnect.
        if (errorCode == 123) {
            if (serverUnstableDialog != null && serverUnstableDialog!!.isShowing){
                serverUnstableDialog?.dismiss()
                AnalyticsReporter.report("unstable_window_leave")
            }
            app.connect.dialog2.ConnectResetDialog(this) {
                connectServer()
            }.show()
            connectStateAnimView.reset { }
            return
        }

        lifecycleScope.launch {
            // Example: the first code 4 finds retryTimes at 0, raises it to 1 and reconnects. A
            // second code 4 then finds 1 and falls through to the failure dialog.
            if (retryTimes < 1 && arrayOf(5, 4, 3).contains(
                    errorCode
                )
            ) {
                hideClickGuide()
                findViewById<TextView>(R.id.btnConnect)!!.visibility = View.GONE
                // The connect button is hidden and the progress layout shown so the retry tip is
                // visible. updateConnectProgressTips only writes while that layout is visible.
                findViewById<FrameLayout>(R.id.connectProgressLayout)!!.visibility = View.VISIBLE
                updateConnectProgressTips("Oops! Server Missing…", "Restarting server searching immediately!", null)
                retryTimes++
                delay(1500)
                // resetRetry=false keeps retryTimes at 1, so the next failure shows a dialog.
                // autoConnect=true makes a premium server connect directly without the lead or
                // choice dialogs.
                connectServer(false, true)
                ActionReporter.report("auto_reconnect", "act" to "auto_rec_trigger")
                return@launch
            }

            log("onConnectionClosed: $errorCode")

            // Codes 4 and 5 share the connection-failed text. Code 3 below gets the
            // server-unavailable text and closes the unstable dialog without the leave report.
            if (errorCode == 5 || errorCode == 4) {
                if (serverUnstableDialog != null && serverUnstableDialog!!.isShowing){
                    serverUnstableDialog?.dismiss()
                    AnalyticsReporter.report("unstable_window_leave")
                }
                MessageDialog(
                    this@MainActivity, getString(R.string.connection_failed),
                    getString(R.string.connection_failed_tip), true, true, {}
                ) {
                    // Only the button with index 0 triggers a reconnect; any other choice just
                    // closes the dialog.
                    if (it == 0) {
                        doReconnectAfterError()
                    }
                }.show()
                connectStateAnimView.reset { }
            }
            if (errorCode == 3){
                if (serverUnstableDialog != null && serverUnstableDialog!!.isShowing){
                    serverUnstableDialog?.dismiss()
                }
                MessageDialog(
                    this@MainActivity, getString(R.string.server_unavailable),
                    getString(R.string.server_unavailable_tip), true, true, {}
                ) {
                    if (it == 0) {
                        doReconnectAfterError()
                    }
                }.show()
                connectStateAnimView.reset { }
            }
            // Only codes 5, 4 and 3 map to a report source. Any other code gives an empty source
            // and no dialog report.
            val source = when (errorCode) {
                5 -> "connect_abort"
                4 -> "revoke"
                3 -> "server_establish_error"
                else -> ""
            }
            if (source.isNotEmpty()) {
                DialogReporter.reportDialogView(
                    "connection_error",
                    "home",
                    source
                )
            }
        }
    }

    /**
     * Step 1 resets the tips and starts a 3 s + 10 s countdown. Step 2 starts a loop that advances
     * the tips every 8 s. Step 3 stops all timers and shows the slow-success text. Step 4 opens
     * the unstable-server dialog. Calls are ignored once the activity is finishing.
     */
    private fun onConnectProgress(state: Int) {
        if (isFinishing) {
            return
        }
        when (state) {
            1 -> {
                // A cycling job left from an earlier attempt is cancelled so its later tips cannot
                // overwrite this attempt.
                connectProcessJob?.cancel()
                ConnectModel.instance.connectProcessState = "p0"
                updateConnectProgressTips(resources.getString(R.string.main_loading_server))
                updateConnectRemainTime(3000L, 10)
            }

            2 -> {
                // Reaching step 2 closes any unstable dialog from step 4.
                serverUnstableDialog?.dismiss()
                connectProcessJob = lifecycleScope.launch {
                    var i = 0
                    // Runs until cancelled by step 1, step 3 or the end of the lifecycle. From the
                    // fifth pass on, only "almost done" is shown.
                    while (isActive) {
                        when (i) {
                            0 -> {
                                ConnectModel.instance.connectProcessState = "p1"
                                // Each of these steps restarts the countdown: 3 s of silence, then
                                // 5 down to 1, then the unstable label.
                                updateConnectRemainTime(3000L, 5)
                                updateConnectProgressTips(getString(R.string.int_is_checking_app_routing_rules2))
                            }

                            1 -> {
                                ConnectModel.instance.connectProcessState = "p2"
                                updateConnectRemainTime(3000L, 5)
                                updateConnectProgressTips(getString(R.string.int_optimizing_the_connection))
                            }

                            2 -> {
                                ConnectModel.instance.connectProcessState = "p3"
                                updateConnectRemainTime(3000L, 5)
                                updateConnectProgressTips(getString(R.string.int_is_finding_the_fastest_server_for_you))
                            }

                            3 -> {
                                ConnectModel.instance.connectProcessState = "p4"
                                // Example: with a configured time of 40, the countdown runs from
                                // 12 down to 1. With 28 or less the range is empty, so the
                                // unstable label appears after the 3 s wait.
                                val times = if (AppPref.instance.vpnConnectTimes > 1)
                                    SpeedOfferConfig.instance.getConnectTime()
                                else
                                    SpeedOfferConfig.instance.getFirstConnectTime()
                                updateConnectRemainTime(3000L, times - 28)
                                updateConnectProgressTips(getString(R.string.int_almost_done))
                            }

                            else -> {
                                updateConnectProgressTips(getString(R.string.int_almost_done))
                            }
                        }
                        i++
                        delay(8000L)
                    }
                }
            }

            3 -> {
                // Both timers stop. remain is null here, so the countdown text is hidden.
                connectTimeJob?.cancel()
                connectProcessJob?.cancel()
                ConnectModel.instance.connectProcessState = "p5"
                updateConnectProgressTips(
                    getString(R.string.id_server_establish_success_slow), getString(
                        R.string.id_server_establish_success_slow2
                    ), null
                )
            }

            4 -> {
                // A new dialog is created on every step 4 and replaces the stored reference.
                serverUnstableDialog = UnstableWindowDialog(this).also {
                    it.show()
                }
            }
        }
    }

    /**
     * isClickStop is set before stopConnection, so the unconnected state that follows reveals the
     * connect button after the 1200 ms delay in setConnectState.
     */
    private fun doDisconnectAnim() {
        updateConnectProgressTips(getString(R.string.msg_disconnect_from_server), "", null)
        isClickStop = true
        ConnectModel.instance.stopConnection()
        AutoConnectConfig.instance.setAutoConnectReady(false)
        // The native ad in the header is cleared once the connect panel has been prepared.
        connectAnimHelper.prepareConnect {
            listHeadView.setNativeAd(null, false)
        }
    }

    /**
     * The pending ad refresh is cancelled while the stop dialog is open, and the close callback
     * reschedules it unless the activity is destroyed or paused. The callback's boolean is the
     * user's choice; true stops the boost animation and disconnects.
     */
    private fun onStopClick() {
        val stopDialog = NativeAdDialog(
            this
        ) {
            if (it) {
                hideOrShowBoostingAnim(false)
                doDisconnectAnim()
            }
            DialogReporter.reportDialogAction(
                "stop_dialog", "stop_confirm",
                if (it) "yes" else "no", "free_server_recommend"
            )
        }
        stopDialog.setOnCloseCallback {
            if (!isDestroyed && !isInPause) {
                listHeadView.postDelayed(
                    refreshAdTask,
                    AppBaseConfig.INSTANCE.getRefreshConnectedNativeAdCD() * 1000L
                )
            }
        }
        stopDialog.show()
        listHeadView.removeCallbacks(refreshAdTask)
        DialogReporter.reportDialogView("stop_dialog", "home")
    }

    /**
     * Header and grid items share the same type rules: type 1 opens an installed app and records
     * it as recent, and type 2 is passed to OperationLauncher with the area as its source.
     */
    private fun initAppLayout() {
        listHeadView.appProxyClick = {
            AppProxyActivity.launch(this@MainActivity, "navigation_list")
            PageReporter.reportPageAction(
                "navigation_filter_click",
                "navigation_list"
            )
        }
        listHeadView.recommendClick = {
            when (it.type) {
                1 -> {
                    onAppClick(it)
                    PageReporter.reportPageAction(
                        "navigation_list_click",
                        "navigation_list",
                        "area" to "recommend",
                        "pkg_name" to it.packageName,
                        "app_name" to it.name
                    )
                }

                2 -> {
                    onOperationClick(it, "recommend")
                }
            }
        }
        appAdapter.apply {
            headView = listHeadView
            itemClick = {
                if (it is PackageUtils.AppInfo) {
                    when (it.type) {
                        1 -> {
                            onAppClick(it)
                            PageReporter.reportPageAction(
                                "navigation_list_click",
                                "navigation_list",
                                "area" to "all_apps",
                                "pkg_name" to it.packageName,
                                "app_name" to it.name
                            )
                        }

                        2 -> {
                            onOperationClick(it, "all_apps")
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.appListView)!!.apply {
            // The grid has 5 columns. It starts invisible and disabled; setConnectState enables it
            // while connected and shows it only for a connected state that is not a fresh
            // transition.
            this.layoutManager = GridLayoutManager(this@MainActivity, 5)
            adapter = appAdapter
            addItemDecoration(MainAppListItemDecoration())
            visibility = View.INVISIBLE
            isEnabled = false
            addOnScrollListener(AppListScrollListener())
        }
    }

    /**
     * 应用列表滚动监听器
     */
    inner class AppListScrollListener : RecyclerView.OnScrollListener() {

    }

    private fun onAppClick(info: PackageUtils.AppInfo) {
        PackageUtils.openApp(this@MainActivity, info.packageName)
        // The package is recorded as recent after the launch attempt.
        packageModel.addRecentApp(info.packageName)
    }

    private fun onOperationClick(info: PackageUtils.AppInfo, source: String) {
        // The item is handled on the main thread first. The follow-up work with its info payload
        // runs on IO, and only when that payload is non-null.
        OperationLauncher.INSTANCE.handleItem(this, info, source)

        lifecycleScope.launch(Dispatchers.IO) {
            info.info?.let { operationClickCoroutine(it) }
        }
    }

    /**
     * Reconnects only with a network present; otherwise it shows the offline dialog.
     */
    private fun doReconnectAfterError() {
        if (NetworkUtils.isNetworkConnected(this))
            connectServer()
        else
            showNetworkErrorDialog()
    }

    /**
     * Without a network, the connection is stopped instead of being fixed, and the offline dialog
     * is shown.
     */
    private fun doFixConnection() {
        info("doFixConnection")
        if (NetworkUtils.isNetworkConnected(this))
            ConnectModel.instance.fixConnection()
        else {
            ConnectModel.instance.stopConnection()
            showNetworkErrorDialog()
        }
    }

    /**
     * With no current server, ConnectModel chooses one. A premium server connects directly only
     * for an auto-connect and marks premium use for a decrement on connect. A manual premium
     * connect shows the lead dialog if allowed, or else a choice between the product page and a
     * normal server. A non-premium server connects straight away.
     */
    private fun connectServer(resetRetry: Boolean = true, autoConnect: Boolean = false) {
        if (resetRetry) {
            retryTimes = 0
        }
        val mServer = ConnectModel.instance.currentServer

        // A null server passes to autoConnect with false as its first argument.
        if (mServer == null) {
            ConnectModel.instance.autoConnect(false, autoConnect)
            return
        }

        if (mServer.isPremium) {
            if (autoConnect) {
                ConnectModel.instance.connectServer(true, autoConnect)
                // The flag is set after the connect call. setConnectState decrements PremiumUsage
                // when the connected state arrives and clears it if unconnected comes first.
                needDecPremiumUsed = true
                return
            }

            if (PremiumUsage.instance.canShowLead()) {
                val lead = app.connect.dialog2.NoThanksDialog(this, VipConfirmLambda(autoConnect))
                lead.show()

                DialogReporter.reportDialogView(
                    "vip_use_confirm_dialog_show", "home"
                )
                AnalyticsReporter.report("tem_use_vip_window");
            } else {
                ChoiceDialog(
                    this, {
                        if (it) {
                            startActivity(Intent(this, ProductActivity::class.java))
                            AnalyticsReporter.report("tem_get_free_wheel");
                        } else {
                            // Choosing a normal server connects with false as the first argument
                            // and clears the premium badge on the server view.
                            ConnectModel.instance.autoConnect(false, autoConnect)
                            findViewById<ServerSelectView>(R.id.serverView)!!.setPremium(false)
                            AnalyticsReporter.report("tem_get_free_connect");
                        }
                        DialogReporter.reportDialogAction(
                            "vip_not_enough_dialog_show",
                            "vip_not_enough_dialog_confirm",
                            if (it) "get_free" else "normal_server",
                            "home"
                        )
                    }) { }.show()
                AnalyticsReporter.report("tem_get_vip_window");
            }
        } else {
            ConnectModel.instance.connectServer(false, autoConnect)
        }
    }

    /**
     * Whatever the view id, this click opens InviteActivity. setConnectState calls this again on
     * connected and unconnected states, and each call replaces the listener.
     */
    private fun handleSpeedTestBtnConfig() {
        findViewById<ImageView>(R.id.btnSpeedTest)!!.setOnSafeClickListener {
            if (ConnectModel.instance.state.isConnecting())
                toast(getString(R.string.connecting))
            else{
                InviteActivity.launch("home")
                startActivity(Intent(this, InviteActivity::class.java))
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // needRestoreConnectedState is set after super.onCreate. LiveData delivers values only
        // once the activity is started, so the state observer sees the flag already set.
        isActive = true
        VpnManager.instance.setNotificationEnabled(AppPref.instance.notificationSwitch)
        needRestoreConnectedState = ConnectModel.instance.state.isConnected()
    }

    override fun onDestroy() {
        super.onDestroy()
        isActive = false
        // The permission, close and progress callbacks are cleared from the shared ConnectModel.
        ConnectModel.instance.fetchVpnPermission = null
        ConnectModel.instance.onConnectionClosed = null
        ConnectModel.instance.onConnectProgress = null
        // Running animators are stopped so they do not keep updating views of a destroyed
        // activity.
        connectAnimHelper.cancelAnimator()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent reaching this instance goes through the same deep-link and action routing
        // as the launch intent.
        handleIntent(intent)
    }

    private var openBrowserLink = ""

    /**
     * Each deep-link host is checked on its own. Autoconnect and speed-test links wait for the
     * resumed state through launchWhenResumed. Openbrowser acts at once: it stores a checked URL,
     * flags ConnectModel so the next connected transition opens the browser, and clicks connect
     * when the VPN layer is ready.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null && intent.data != null) {
            intent.data?.apply {
                if (host == "autoconnect") {
                    isFromDeepLink = true
                    val from = getQueryParameter("from") ?: ""
                    lifecycleScope.launchWhenResumed {
                        autoConnectByDeepLink(from)
                    }
                }
            }
            intent.data?.apply {
                if (host == "speedtest") {
                    isFromDeepLink = true
                    val from = getQueryParameter("from") ?: ""
                    lifecycleScope.launchWhenResumed {
                        speedTestByDeepLink(from, false)
                    }
                }
            }

            intent.data?.apply {
                if (host == "autospeedtest") {
                    isFromDeepLink = true
                    val from = getQueryParameter("from") ?: ""
                    lifecycleScope.launchWhenResumed {
                        speedTestByDeepLink(from, true)
                    }
                }
            }
            intent.data?.apply {
                if (host == "openbrowser") {
                    isFromDeepLink = true
                    val from = getQueryParameter("from") ?: ""
                    val params = getQueryParameter("params") ?: "{}"
                    // Malformed params JSON becomes an empty URL through runCatching, and
                    // browserLinkOf then drops schemes other than http and https.
                    openBrowserLink = browserLinkOf(runCatching { JSONObject(params).optString("url","") }.getOrDefault(""))
                    // While this flag is set, setConnectState opens the browser instead of running
                    // the ad flow, and showUpdateDialogIfNeed is skipped.
                    ConnectModel.fromOpenBrowserDeeplink = true
                    val vpnState = InitHelper.vpnState
                    // vpnState 1 clicks connect now. With 0, the click waits for InitHelper's
                    // ready callback, and a false result only logs. Any other value only logs
                    // status 0.
                    if (vpnState == 1){
                        performHomeConnectBtnClick()
                    }else if (vpnState == 0){
                        InitHelper.readyCallback = {
                            if (it){
                                performHomeConnectBtnClick()
                            }else{
                                VpnTestLogger.instance.report("vpn_error_when_open_deeplink", "status" to "1")
                            }
                        }
                    }else{
                        VpnTestLogger.instance.report("vpn_error_when_open_deeplink", "status" to "0")
                    }
                    PageReporter.reportPageAction(
                        "deeplink_action",
                        "app",
                        "action" to "openbrowser",
                        "from" to from,
                        "params" to params
                    )
                }
            }
        }
        // Intent actions are handled after the deep-link checks, so one intent can trigger both.
        intent?.action?.let {
            when (it) {
                "connect" -> {
                    performHomeConnectBtnClick()
                }
                "check" -> {
                    // The splash is launched first, then the quality dialog. A positive answer
                    // fixes the connection and closes any open speed-up offer.
                    SplashActivity.launchSplash(this, true)
                    ConnectQualityDialog(this) {
                        if (it) {
                            ConnectModel.instance.fixConnection()
                            boostConnectDialog?.dismiss()
                        }
                    }.show()
                }
                "speedup" -> {
                    hideOrShowBoostingAnim(true)
                }
                "fix" -> {
                    ConnectModel.instance.fixConnection()
                    boostConnectDialog?.dismiss()
                }
            }
        }
    }

    private fun browserLinkOf(url: String): String {
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return url
        return if (scheme == "http" || scheme == "https") url else ""
    }

    private fun handlePause() {
        isInPause = true
        // The pending ad refresh and click guide are cancelled so they cannot fire while the
        // screen is not visible.
        listHeadView.removeCallbacks(refreshAdTask)
        hideClickGuide()
    }

    override fun onPause() {
        super.onPause()
        handlePause()
    }

    override fun onResume() {
        // The ad refresh is rescheduled only when coming back from a pause. isInPause is cleared
        // after this check.
        if (isInPause) {
            listHeadView.postDelayed(
                refreshAdTask,
                AppBaseConfig.INSTANCE.getRefreshConnectedNativeAdCD() * 1000L
            )
        }
        isInPause = false


        // Errors from super.onResume and from launching the IO coroutine are logged instead of
        // crashing the activity.
        try {
            super.onResume()
            lifecycleScope.launch(Dispatchers.IO) {
                resumeStatusCoroutine()
            }
        } catch (e: Throwable) {
            logException(e)
        }
        // Auto-connect, the boost-finished dialog, the update dialog and the survey run on every
        // resume, in this order, and each checks its own conditions.
        autoConnectIfNeed()
        showSpeedUpFinishDialogIfNeed()
        showUpdateDialogIfNeed()
        if (SurveyDialog.companion.shouldShow()) SurveyDialog(this).show()
        if (ConnectModel.instance.state.isConnected()) {
            // After onStop, a connected screen reloads its native ad. If an ad has been clicked,
            // the header ad is cleared.
            if (hasLeaveMainActivity)
                showConnectedNativeAd()
            if (AdManager.instance.isAdClicked()) {
                listHeadView.setNativeAd(null, false)
            }
        }
        hasLeaveMainActivity = false

        if (ConnectModel.instance.state.isUnconnected()) {
            listHeadView.removeCallbacks(showClickGuideTask)
            // Example: on the first app entry (enterAppTimes ≤ 1) the click guide appears at once;
            // later entries wait for the configured delay in seconds.
            if (AppPref.instance.enterAppTimes <= 1)
                showClickGuideIfNeed()
            else
                listHeadView.postDelayed(
                    showClickGuideTask,
                    AppBaseConfig.INSTANCE.getShowClickGuideGuideDelayTime() * 1000L
                )
        }
    }

    override fun onStop() {
        super.onStop()
        // Tells the next onResume that the activity left the screen, so a new native ad is loaded.
        hasLeaveMainActivity = true
    }

    /**
     * 显示点击引导
     */
    private fun showClickGuideIfNeed() {
        // Shows the guide without checking any condition; callers decide when. The finger
        // animation is configured and started before the layout is made visible.
        val fingerGuideView = findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!
        fingerGuideView.configure(
            0,
            AutoSizeUtils.dp2px(this, 10F),
            2500L
        )
        fingerGuideView.startAnimation()
        val clickGuideLayout = findViewById<FrameLayout>(R.id.clickGuideLayout)!!
        clickGuideLayout.visibility = View.VISIBLE
    }

    /**
     * 隐藏点击引导
     */
    private fun hideClickGuide() {
        // Removing the pending task as well stops a delayed show from bringing the guide back
        // after it was hidden.
        listHeadView.removeCallbacks(showClickGuideTask)
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!.stopAnimation()
        val clickGuideLayout = findViewById<FrameLayout>(R.id.clickGuideLayout)!!
        clickGuideLayout.visibility = View.GONE
    }

    private fun hideOrShowBoostingAnim(show: Boolean) {
        // Nothing happens when boostingIv has no drawable. When it has one, the drawable is cast
        // to AnimationDrawable.
        val drawable: Drawable? = findViewById<ImageView>(R.id.boostingIv)!!.drawable
        if (drawable != null) {
            val animationDrawable = drawable as AnimationDrawable
            if (show) {
                animationDrawable.start()
                findViewById<ImageView>(R.id.boostingIv)!!.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.uploadIv)!!.setImageResource(R.drawable.ic_upload_boosting)
                findViewById<ImageView>(R.id.downloadIv)!!.setImageResource(R.drawable.ic_download_boosting)
            } else {
                animationDrawable.stop()
                findViewById<ImageView>(R.id.boostingIv)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.uploadIv)!!.setImageResource(R.drawable.ic_upload)
                findViewById<ImageView>(R.id.downloadIv)!!.setImageResource(R.drawable.ic_download)
            }
        }
    }

    private fun exit() {
        // After a deep link, back behaves normally. Otherwise the app goes to home, and finishes
        // and disables the notification only when the VPN is unconnected. Every path enables
        // auto-connect.
        if (isFromDeepLink){
            super.onBackPressed()
        }else{
            backToHome()
            if (ConnectModel.instance.state.isUnconnected()) {
                super.onBackPressed()
                VpnManager.instance.setNotificationEnabled(false)
            }
        }
        AppStatusManager.autoConnectEnabled = true
    }

    override fun onBackPressed() {
        // Back is ignored while connecting, so the screen cannot close mid-attempt.
        if (ConnectModel.instance.state.isConnecting()) {
            return
        }

        val nativeAd = AdNativeManager.getAd("home_nat")
        if (nativeAd != null){
            // When a home native ad is ready, both the dialog's confirm callback and a back press
            // in the dialog lead to exit.
            val dialog = LeaveAdDialog(this, nativeAd) {
                exit()
            }
            dialog.setBackPressCallback { exit() }
            dialog.show()
        }else{
            val now = System.currentTimeMillis()
            // Example: a press at 0 ms stores the time and shows a toast. A press at 1500 ms
            // exits, while one at 2500 ms shows the toast again and restarts the window.
            if (now - pressExitTime < 2000) {
                exit()
            } else {
                pressExitTime = now
                ToastUtils.show(this, getString(R.string.msg_exit_confirm))
            }
        }
    }

    /**
     * Asks Android for VPN consent and answers through the channel: false if prepare fails twice,
     * true if prepare returns null, false if no activity can handle its intent. Otherwise the
     * answer comes later from onActivityResult under request code 1002. trySend does not suspend.
     */
    private fun fetchVpnPermission(channel: Channel<Boolean>?) {
        if (isFinishing) {
            return
        }
        log("fetchVpnPermission")

        vpnPermissionChannel = channel
        var intent: Intent? = null
        var error = false

        try {
            // VpnService.prepare returns null when consent is already granted; otherwise it
            // returns the intent for the system dialog.
            intent = VpnService.prepare(applicationContext)
        } catch (e: Exception) {
            logException("fetchVpnPermission error", e)
            // 重试一次
            try {
                intent = VpnService.prepare(applicationContext)
            } catch (e: Exception) {
                logException("fetchVpnPermission try again error", e)
                // 拿不到权限信息，直接告诉客户端拿不到权限
                error = true
            }
        }

        if (error) {
            channel?.trySend(false)
            return
        }

        if (intent == null) {
            // 已经有权限
            channel?.trySend(true)
        } else {
            // 需要请求权限
            try {
                info("start request permission")
                // Request code 1002 routes the user's answer to the 1002 branch of
                // onActivityResult, which completes vpnPermissionChannel.
                startActivityForResult(intent, 1002)
                DialogReporter.reportDialogView("vpn_auth_dialog_show", "home")
            } catch (e: ActivityNotFoundException) {
                logException(TAG, e)
                channel?.trySend(false)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            // Request code 1023: only an OK result whose EXTRA_RESULT is 2 triggers
            // doFixConnection. A missing extra defaults to 1 and does nothing.
            1023 -> {
                if(resultCode == RESULT_OK){
                    val result = data?.getIntExtra("EXTRA_RESULT", 1)
                    if (result == 2) {
                        info("do fix after test")
                        doFixConnection()
                    }
                }
            }
            1002 -> {
                // The stored channel is answered, not the local one from fetchVpnPermission, so
                // the answer goes to the most recent request.
                if (resultCode == Activity.RESULT_OK) {
                    info("onActivityResult : $requestCode")
                    vpnPermissionChannel?.trySend(true)
                    DialogReporter.reportDialogAction(
                        "vpn_auth_dialog_show", "vpn_auth_confirm",
                        "yes"
                    )
                } else {
                    log("Failed to start AppVpnService")
                    vpnPermissionChannel?.trySend(false)
                    DialogReporter.reportDialogAction(
                        "vpn_auth_dialog_show", "vpn_auth_confirm",
                        "no"
                    )
                }
            }

            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Writes only while the progress layout is visible. A null text or tips2 leaves that line as
     * it is. For remain, null hides the timer, -1 shows the unstable label and any other value
     * shows that many seconds. Calls that give only text also reset tips2 to the max-wait default
     * and hide the timer.
     */
    private fun updateConnectProgressTips(text: String?,
                                           tips2: String? = resources.getString(R.string.main_max_wait_time),
                                           remain: Int? = null
    ) {
        val layout = findViewById<FrameLayout>(R.id.connectProgressLayout)!!
        if (layout.visibility == View.VISIBLE) {
            if (text != null)
                findViewById<TextView>(R.id.connectProgressTitle)!!.text = text
            if (tips2 != null)
                findViewById<TextView>(R.id.connectProgressDesc)!!.text = tips2
            if (remain == null)
                findViewById<TextView>(R.id.connectProgressTime)!!.visibility = View.GONE
            else {
                findViewById<TextView>(R.id.connectProgressTime)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.connectProgressTime)!!.text = if (remain == -1)
                    getString(R.string.id_unstable) else
                    getString(R.string.msg_remain_time, "${remain}s")
            }
        }
    }


    /**
     * Only when unconnected, with no countdown running (button tag not true) and not paused. After
     * the configured delay it checks the network, state and pause again, counts down 3, 2, 1 on
     * the button, and checks once more before connecting.
     */
    private fun autoConnectIfNeed() {
        if (ConnectModel.instance.state.isUnconnected()) {
            if (findViewById<TextView>(R.id.btnConnect)!!.tag != true && !isInPause) {
                lifecycleScope.launch(Dispatchers.Main) {
                    val autoConnectConfig = AutoConnectConfig.instance
                    if (!autoConnectConfig.shouldAutoConnect()) {
                        return@launch
                    }
                    delay(autoConnectConfig.autoConnectDelayTime.toLong())
                    if (!NetworkUtils.isNetworkConnected(VpnApplication.instance)) {
                        return@launch
                    }
                    if (!ConnectModel.instance.state.isUnconnected() || isInPause) {
                        return@launch
                    }
                    // Tag true marks a running countdown, so a second resume does not start
                    // another one. It is set back to false when the countdown ends.
                    findViewById<TextView>(R.id.btnConnect)!!.tag = true
                    ActionReporter.report("auto_connect", "act" to "auto_c_timer_trigger")
                    // 倒计时 3 秒后自动连接
                    findViewById<TextView>(R.id.btnConnect)!!.text = getString(R.string.auto_connect_countdown, "3s")
                    delay(1000L)
                    findViewById<TextView>(R.id.btnConnect)!!.text = getString(R.string.auto_connect_countdown, "2s")
                    delay(1000L)
                    findViewById<TextView>(R.id.btnConnect)!!.text = getString(R.string.auto_connect_countdown, "1s")
                    delay(1000L)
                    findViewById<TextView>(R.id.btnConnect)!!.text = resources.getString(R.string.btn_connect)
                    findViewById<TextView>(R.id.btnConnect)!!.tag = false
                    if (!isInPause
                        && NetworkUtils.isNetworkConnected(VpnApplication.instance)
                        && ConnectModel.instance.state.isUnconnected()
                    ) {
                        connectServer()
                        // The counter is bumped only when the countdown actually leads to a
                        // connect.
                        AutoConnectConfig.instance.bumpAutoConnectCountByInstall()
                        ActionReporter.report("auto_connect", "act" to "auto_c_start")
                    }
                }
            }
        }
    }


    /**
     * Example: (3000, 5) waits 3 s, shows 5s down to 1s about a second apart, then the unstable
     * label about 8 s after the call. A previous countdown is cancelled first.
     */
    private fun updateConnectRemainTime(initialTime: Long, seconds: Int) {
        connectTimeJob?.cancel()
        connectTimeJob = lifecycleScope.launch(Dispatchers.Main) {
            delay(initialTime)
            for (i in seconds downTo 1) {
                updateConnectProgressTips(null, null, i)
                delay(999)
            }
            updateConnectProgressTips(null, null, -1)
        }

    }

    /**
     * Applies a state to the whole screen. oldState separates real transitions from repeated
     * deliveries of the same state, and one-off work such as ads, offers and anim starts only runs
     * on transitions. connectState is updated at the end of both exit paths.
     */
    private fun setConnectState(state: ConnectState) {
        val oldState = connectState
        info("setConnectState: $state $connectState")

        findViewById<LinearLayout>(R.id.layoutConnectButton)!!.visibility = visibility(state.isConnected())
        findViewById<LinearLayout>(R.id.layoutSpeed)!!.visibility = visibility(state.isConnected())
        findViewById<TextView>(R.id.textConnectTime)!!.visibility = visibility(state.isConnected())
        findViewById<View>(R.id.viewDivider)!!.visibility = visibility(state.isConnected())
        findViewById<ImageView>(R.id.imageConnectedBg)!!.visibility = visibility(state.isConnected())

        if (!state.isConnected()) {
            hideOrShowBoostingAnim(false)
        }

        // The app list is hidden on every call. Only the connected branch below that is not a
        // fresh transition makes it visible again.
        findViewById<RecyclerView>(R.id.appListView)!!.visibility = View.INVISIBLE
        findViewById<RecyclerView>(R.id.appListView)!!.isEnabled = state.isConnected()

        // After a user stop, the connect button appears after 1200 ms. Otherwise it changes only
        // on real transitions, so repeated deliveries do not flicker it.
        if (isClickStop && state.isUnconnected()) {
            isClickStop = false
            postDelayed(1200L) {
                findViewById<TextView>(R.id.btnConnect)!!.visibility = visibility(true)
            }
        } else if (oldState != state) {
            findViewById<TextView>(R.id.btnConnect)!!.visibility = visibility(state.isUnconnected())
        }
        // The progress layout stays visible for both connecting and connected states.
        findViewById<FrameLayout>(R.id.connectProgressLayout)!!.visibility = visibility(!state.isUnconnected())
        // The animation view uses 0, 1 and 2 for unconnected, connecting and connected.
        connectStateAnimView.setConnectState(
            when (state) {
                ConnectState.Unconnected -> 0
                ConnectState.Connecting -> 1
                ConnectState.Connected -> 2
            }
        )
        // When the activity was created while already connected, the first connected delivery
        // restores the connected visuals and a native ad. It then returns early, skipping the
        // connected-ad dialog, offers, ad preloading and the premium decrement.
        if (needRestoreConnectedState && state.isConnected()){
            needRestoreConnectedState = false
            showConnectedNativeAd()
            connectAnimHelper.transitionToConnected {  }
            connectStateAnimView.startAnim()
            connectState = state
            return
        }

        if (state.isConnecting()){
            // Every connecting delivery restarts progress step 1, which resets the tips and
            // countdown.
            onConnectProgress(1)
        }

        if (state.isUnconnected()) {
            // Reaching unconnected drops any pending premium decrement and schedules the click
            // guide.
            needDecPremiumUsed = false
            listHeadView.removeCallbacks(showClickGuideTask)
            listHeadView.postDelayed(
                showClickGuideTask,
                AppBaseConfig.INSTANCE.getShowClickGuideGuideDelayTime() * 1000L
            )
        } else {
            hideClickGuide()
        }

        // Only a fresh transition into connecting starts the progress animation. Any other call,
        // including a repeated connecting delivery, stops both animations.
        if (state != oldState && state.isConnecting()) {
            findViewById<RecyclerView>(R.id.appListView)!!.scrollToPosition(0)
            connectStateAnimView.cancelAnim()
            connectAnimHelper.startProgressAnim()
        } else {
            connectStateAnimView.stopAnim()
            connectAnimHelper.cancelAnimator()
        }

        if (state.isConnected()) {
            connectStateAnimView.playAnim()

            connectAnimHelper.fadeInConnectedBg()

        } else {
            // The server view's progress is reset only when the state actually changes.
            if (state != oldState) {
                findViewById<ServerSelectView>(R.id.serverView)!!.setProgress(0F)
            }
            connectAnimHelper.onHide()
            findViewById<FrameLayout>(R.id.connectAnimViewContainer)!!.translationX = 0F
            findViewById<FrameLayout>(R.id.connectAnimViewContainer)!!.translationY = 0F
            findViewById<FrameLayout>(R.id.connectAnimViewContainer)!!.scaleX = 1F
            findViewById<FrameLayout>(R.id.connectAnimViewContainer)!!.scaleY = 1F
            connectStateAnimView.hideAnim()
        }

        // Fresh transition into connected. After an openbrowser deep link, the browser opens 1.5 s
        // later and the ad flow is skipped. Otherwise the success dialog (if its switch is on)
        // comes first, then the interstitial, then the speed-up offer 500 ms later.
        if (state != oldState && state.isConnected()) {
            log("start connected anim")
            // 显示 connected 界面
            showConnectedNativeAd()

            connectAnimHelper.transitionToConnected {  }

            if (ConnectModel.fromOpenBrowserDeeplink){
                ConnectModel.fromOpenBrowserDeeplink = false
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(1500L)
                    BrowserHomeHelper.checkRecommendUrl(openBrowserLink)
                    BrowserActivity.launch(openBrowserLink)
                }
            }else{
                showConnectedAdDialogIfNeed {
                    showConnectedAd()

                    postDelayed(500L) {
                        handleSpeedUpOffer()
                    }
                }
            }

            PageReporter.reportPageView("navigation_bar")
        } else if (state.isConnected()) {
            VpnTestLogger.instance.report("not_show_when_show","position" to "2")
            // 更新  connected  界面
            findViewById<RecyclerView>(R.id.appListView)!!.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.appListView)!!.translationY = 0f
        }

        if (state.isConnected() || state.isUnconnected()) {
            handleSpeedTestBtnConfig()
        }

        // Reward, interstitial and native ads are preloaded on every connected delivery except the
        // restore path.
        if(state.isConnected()){
            val placements = listOf("home_int", "test_int", "back_from_browser_int")
            AdLoadUtil.loadConnectRwd()
            AdManager.instance.loadInterstitialAds(placements)
            AdNativeManager.prepareNative("home_nat")
            AdNativeManager.prepareNative("app_open_ad")
            AppStatusManager.setVpnConnected(true)

            if(needDecPremiumUsed){
                PremiumUsage.instance.decrease()
                needDecPremiumUsed = false
            }
        }

        connectState = state
    }

    /**
     * Each early exit falls back to the rate dialog or, failing that, the browser guide. This
     * happens without a reward key, with mode 0, or after an ad click. The interval check below is
     * different: it returns with no fallback at all.
     */
    private fun handleSpeedUpOffer() {
        if (!AdLoadUtil.hasConnectRwdKey()){
            if (RateDialogHelper.shouldShow(this)) {
                RateDialog(this) {}.show()
                DialogReporter.reportDialogView("rating_dialog_show", "home")
            }else{
                showBrowserGuideIfNeed(true)
            }
            return
        }
        val config = SpeedOfferConfig.instance.getConfig()
        if (config.mode == 0) {
            if (RateDialogHelper.shouldShow(this)) {
                RateDialog(this) {}.show()
                DialogReporter.reportDialogView("rating_dialog_show", "home")
            }else {
                showBrowserGuideIfNeed(true)
            }
            return
        }

        if (AdManager.instance.isAdClicked()){
            if (RateDialogHelper.shouldShow(this)) {
                RateDialog(this) {}.show()
                DialogReporter.reportDialogView("rating_dialog_show", "home")
            }else{
                showBrowserGuideIfNeed(true)
            }
            return
        }

        // A negative interval is treated as 0, which shows the offer on every connection.
        if (config.interval < 0) {
            config.interval = 0
        }

        // Example: with interval 2 the check passes only when vpnConnectTimes % 3 == 1, so on
        // connections 1, 4, 7 and so on.
        if (config.interval != 0 && (AppPref.instance.vpnConnectTimes % (config.interval + 1)) - 1 != 0) {
            return
        }

        val type = config.type

        // An unknown type is treated as "normal". With no current server, both comparisons are
        // false, so only "normal,vip" shows the offer.
        val showOffer = when (type) {
            "normal" -> ConnectModel.instance.currentServer?.isPremium == false
            "vip" -> ConnectModel.instance.currentServer?.isPremium == true
            "normal,vip" -> true
            else -> ConnectModel.instance.currentServer?.isPremium == false
        }

        if (showOffer) {
            isInSpeedUpOffer = true
            boostConnectDialog = ConfirmDialog(
                this, {
                    if (it) {
                        // The reward callback only sets a flag. The boost-finished dialog appears
                        // at the next onResume, which runs after the full-screen ad closes.
                        AdManager.instance.showRewardAd(this,AdLoadUtil.getConnectRwdKey()) {
                            isNeedToShowSpeedUpFinishDialog = true
                        }
                        postDelayed(1000L) {}
                    } else {
                        isInSpeedUpOffer = false
                        if (RateDialogHelper.shouldShow(this)) {
                            RateDialog(this) {}.show()
                            DialogReporter.reportDialogView("rating_dialog_show", "home")
                        }else{
                            showBrowserGuideIfNeed(true)
                        }
                    }
                    // Both answers reschedule the native-ad refresh that was cancelled when the
                    // dialog opened, unless the activity is destroyed or paused.
                    if (!isDestroyed && !isInPause) {
                        listHeadView.postDelayed(
                            refreshAdTask,
                            AppBaseConfig.INSTANCE.getRefreshConnectedNativeAdCD() * 1000L
                        )
                    }
                    DialogReporter.reportDialogAction(
                        "speedoffer_dialog_show", "speedoffer_dialog_confirm",
                        if (it) "ok" else "cancel"
                    )
                    boostConnectDialog = null
                }
            )
            boostConnectDialog!!.show()
            listHeadView.removeCallbacks(refreshAdTask)
            DialogReporter.reportDialogView("speedoffer_dialog_show", "home")
        }else{
            isInSpeedUpOffer = false
            if (RateDialogHelper.shouldShow(this)) {
                RateDialog(this) {}.show()
                DialogReporter.reportDialogView("rating_dialog_show", "home")
            }else{
                showBrowserGuideIfNeed(true)
            }
        }
    }

    private fun showSpeedUpFinishDialogIfNeed() {
        // A one-shot: the flag is cleared before the dialog is shown. The dialog's callback ends
        // the offer flow and starts the boost animation.
        if (!isNeedToShowSpeedUpFinishDialog)
            return
        isNeedToShowSpeedUpFinishDialog = false

        ConnectAnimDialog(this) {
            isInSpeedUpOffer = false
            hideOrShowBoostingAnim(true)
            showBrowserGuideIfNeed()
        }.show()
    }

    /**
     * Only runs while connected. The pending refresh is cancelled before loading. When the loader
     * reports false, the fixed "connect_1_nat" placement is requested; otherwise the placement it
     * returns is. Each result reschedules this method, so the ad refreshes periodically while the
     * screen is resumed.
     */
    private fun showConnectedNativeAd() {
        if (!isDestroyed && ConnectModel.instance.state.isConnected()) {
            listHeadView.removeCallbacks(refreshAdTask)
            AdLoadUtil.loadConnectNat {lm,placementId->
                AdLoadUtil.logMsg("$lm   $placementId")
                AdNativeManager.requestAd(if(!lm) "connect_1_nat" else placementId) {show,ad->
                    lifecycleScope.launch {
                        listHeadView.setNativeAd(ad,!show)
                        if (!isDestroyed && !isInPause) {
                            listHeadView.postDelayed(
                                refreshAdTask,
                                AppBaseConfig.INSTANCE.getRefreshConnectedNativeAdCD() * 1000L
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * With the switch off, the callback runs at once, so the interstitial and offer still follow.
     */
    private fun showConnectedAdDialogIfNeed(finishCallback: (() -> Unit)? = null) {
        if (AdCtrConfig.INSTANCE.connectSuccessDialogSwitch) {
            ConnectSuccessDialog(
                this, NullableCallbackLambda(finishCallback)
            ).show()
        } else {
            finishCallback?.invoke()
        }
    }

    /**
     * Tries connect_1_int, then connect_2_int, then connect_3_int, and stops at the first that
     * shows. In the background nothing is shown and the failure is reported.
     */
    private fun showConnectedAd() {
        AnalyticsReporter.report("tem_int_do_show")
        hasShowConnectedAdSuccess = false
        if (!AppStatusManager.foreground) {
            AnalyticsReporter.report("tem_int_show_failed_background")
            PageReporter.reportPageAction("connect_ad_background_fail", "")
            return
        }
        if (AdManager.instance.showInterstitialAd("connect_1_int")) {
            hasShowConnectedAdSuccess = true
            info("show connect finish after ad")
            AnalyticsReporter.report("tem_int_show_after_suc")
            AnalyticsReporter.report("tem_int_show_suc")
            AdManager.instance.markAdShown("connect_1_int")
        } else if (AdManager.instance.showInterstitialAd("connect_2_int")) {
            hasShowConnectedAdSuccess = true
            info("show connect finish ad")
            AnalyticsReporter.report("tem_int_show_not_after_suc")
            AnalyticsReporter.report("tem_int_show_suc")
            AdManager.instance.markAdShown("connect_2_int")
        } else if (AdManager.instance.showInterstitialAd("connect_3_int")) {
            hasShowConnectedAdSuccess = true
            info("show connect finish ad")
            AnalyticsReporter.report("tem_int_show_after_3_suc")
            AnalyticsReporter.report("tem_int_show_suc")
            AdManager.instance.markAdShown("connect_3_int")
        }
        if (hasShowConnectedAdSuccess) {
            KochavaReporter.reportEvent("showed_connected_ad")
        }
    }

    private fun updateConnectData(data: ConnectModel.ConnectData) {
        // Sent bytes go to the upload field and received bytes to the download field, both
        // formatted as speeds.
        findViewById<TextView>(R.id.textUploadSpeed)!!.text = TrafficFormatter.INSTANCE.formatSpeed(data.sentBytes)
        findViewById<TextView>(R.id.textDownloadSpeed)!!.text = TrafficFormatter.INSTANCE.formatSpeed(data.receivedBytes)
        val connectTime = TrafficFormatter.INSTANCE.formatDuration(data.durationMs)
        findViewById<TextView>(R.id.textConnectTime)!!.text = connectTime
    }

    private fun updateAppInfos(apps: List<PackageUtils.AppInfo>) {
        info("add app infos ${apps.size}")
        // Items are wrapped and sorted with AppItemComparator on every emission, and then the
        // whole grid is redrawn.
        val items = apps.map { AppListAdapter.Item(it.type, it.name, it.icon, it) }.sortedWith(AppItemComparator())
        appAdapter.setData(items)
        appAdapter.notifyDataSetChanged()
    }

    private fun performHomeConnectBtnClick() {
        // Posted to the button's message queue, so the click runs after the current work. The tag
        // tells the click handler not to report a user click.
        findViewById<TextView>(R.id.btnConnect)!!.post {
            findViewById<TextView>(R.id.btnConnect)!!.tag = "performClick"
            findViewById<TextView>(R.id.btnConnect)!!.performClick()
        }
    }

    /**
     * Only while connected and outside the speed-up offer: the browser guide takes priority, and
     * the turntable guide is the fallback.
     */
    private fun showGuileIfNeed(){
        VpnTestLogger.instance.log("showGuileIfNeed:$isInSpeedUpOffer")
        if (!isInSpeedUpOffer && ConnectModel.instance.state.isConnected()){
            if(showBrowserGuideIfNeed()){
                VpnTestLogger.instance.log("showGuileIfNeed:showBrowserGuide")
            }else{
                showTurntableGuileIfNeed()
                VpnTestLogger.instance.log("showGuileIfNeed:showTurntableGuile")
            }
        }
    }

    /**
     * Shows the proxy tip for new users who have not seen it. Coming from the offer flow, the tip
     * waits 600 ms. It returns true even when the tip is only scheduled.
     */
    private fun showBrowserGuideIfNeed(handleSpeedUpOffer: Boolean = false):Boolean{
        if (!AppPref.instance.hasShowBrowserGuide2 && RemoteConfig.INSTANCE.isNewUser()){
            if (handleSpeedUpOffer)
                postDelayed(600L){
                    listHeadView.showProxyTip()
                }
            else
                listHeadView.showProxyTip()
            return true
        }
        return false
    }

    private fun showTurntableGuileIfNeed():Boolean{
        val canShow = !listOf("storm", "nova", "paperplane", "orion", "safe", "star", "newstar").contains("lion")
        val pref = AppPref.instance
        VpnTestLogger.instance.log("showGuileIfNeed: showTurntableGuile  canshow:$canShow   hasShow:${pref.hasShowTurntableGuide}  e:${pref.enterAppTimes}  c:{AppConfig.showGuideEnterAppTimes}")
        // The guide is shown when it has not been shown before and app entries have reached the
        // configured threshold. It is posted to the turntable button so the button's screen
        // position is measured after layout, and that position anchors the dialog.
        if (canShow && !pref.hasShowTurntableGuide && pref.enterAppTimes >= AppBaseConfig.INSTANCE.showGuideEnterAppTimes){
            findViewById<ImageView>(R.id.btnTurntable)!!.post {
                val array = IntArray(2)
                findViewById<ImageView>(R.id.btnTurntable)!!.getLocationOnScreen(array)
                GuideDialog(this,array){
                    val intent = Intent(this@MainActivity, TurntableActivity::class.java)
                    startActivity(intent)
                    PageReporter.reportPageAction(
                        "luckywheel_enter",
                        if (ConnectModel.instance.state.isConnected()) "home_connected" else "home_unconnect",
                        "from" to "guide"
                    )
                }.show()
                PageReporter.reportPageView("luckywheel_guide")
            }
            return true
        }
        return false
    }

    /**
     * Every path ends with isHotLaunch cleared; on the update path this happens in the dialog's
     * dismiss callback. The check is skipped while the network dialog is up or after an
     * openbrowser deep link. Otherwise an update check runs once the cooldown has passed and
     * UpdateChecker allows it; failing that, a hot launch while connected may show the turntable
     * guide.
     */
    private fun showUpdateDialogIfNeed() {
        if (isNetworkErrorDialogShowing) {
            isHotLaunch = false
            return
        }
        if (ConnectModel.fromOpenBrowserDeeplink) {
            isHotLaunch = false
            return
        }

        val nowTime = System.currentTimeMillis()
        val pref = AppPref.instance
        // The cooldown is configured in minutes. Example: 30 gives 30 × 60 × 1000 = 1,800,000 ms
        // since the last shown update dialog.
        if (nowTime - pref.lastShowUpdateDialogTime > AppBaseConfig.INSTANCE.getCheckUpdateCD() * 60 * 1000 && UpdateChecker.shouldCheck(this)) {
            val request = UpdateChecker.newRequest()
            val impl = DefaultUpdateDialogImpl()
            impl.source = "home"
            impl.dismissCb = {
                if (isHotLaunch && ConnectModel.instance.state.isConnected()) {
                    showTurntableGuileIfNeed()
                }
                isHotLaunch = false
            }
            request.setDialog(impl)

            val updateCall = request.fetch()

            updateCall.start()
            // The last-shown time is stored only when UpdateChecker confirms the dialog was marked
            // as shown.
            if (UpdateChecker.markShown(this)) {
                pref.lastShowUpdateDialogTime = System.currentTimeMillis()
            }
        } else if (isHotLaunch && ConnectModel.instance.state.isConnected()) {
            showTurntableGuileIfNeed()
            isHotLaunch = false
        } else {
            isHotLaunch = false
        }

    }

    internal fun speedTestByDeepLink(from: String, showAuto: Boolean) {
        info("autoConnectByDeepLink: $from")
        // showAuto comes from the deep-link host: true for autospeedtest, false for speedtest.
        NetworkTestActivity.startWithAutoStart(this, showAuto)
        PageReporter.reportPageAction(
            "deeplink_action",
            "app",
            "action" to "speedtest",
            "from" to from
        )
    }

    /**
     * The connect waits 1 s, then stops if a block dialog is shown or the VPN is no longer
     * unconnected. The deep-link report is sent at once, whether or not a connect follows.
     */
    fun autoConnectByDeepLink(from: String) {
        info("autoConnectByDeepLink: $from")
        postDelayed(1000L) {
            if (showBlockDialogIfNeed())
                return@postDelayed
            if (ConnectModel.instance.state.isUnconnected()) {
                connectServer()
            }
        }
        PageReporter.reportPageAction(
            "deeplink_action",
            "app",
            "action" to "autoconnect",
            "from" to from
        )
    }
}
