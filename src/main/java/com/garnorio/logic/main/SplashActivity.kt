/*
 * Shows the launch screen on a cold start or when the app returns to the foreground, then routes
 * to MainActivity and may show a back-to-app interstitial. It waits a configured delay while a
 * progress bar and logo animations run. The companion object holds state that persists across
 * instances: launchSplash reads canLaunchSplash, adLaunchCount and lastShowAdSplash (stamped in
 * initViews) to decide whether a foreground relaunch may start, and sets isBackToHome so initView
 * picks the back-to-home delay. A first-run branch instead shows a guide layout with an
 * auto-connect checkbox and waits for the enter tap. turnToMain defers navigation while
 * InitHelper.vpnState is 0, re-entering itself from readyCallback.
 */
package com.garnorio.logic.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.Html
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.free.vpn.library.base.BaseActivity
import com.google.android.gms.ads.AdActivity
import com.garnorio.feature.ad.admob.adapter.activity.FullAdActivity
import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication
import com.garnorio.logic.main.model.ConnectModel
import com.opensource.svgaplayer.SVGAImageView
import me.jessyan.autosize.utils.AutoSizeUtils
import app.ad.loader.AdLoadUtil
import app.ad.loader.AdManager
import app.ad.loader.AdNativeManager
import app.analytics.ActionReporter
import app.analytics.AnalyticsReporter
import app.analytics.PageReporter
import app.analytics.VpnTestLogger
import app.config.AdConfig
import app.config.AppBaseConfig
import app.config.AutoConnectConfig
import app.core.InitHelper
import app.shared.logic.device.AdDeviceHelper
import app.device.ad.AppPref
import ads.interstitial.prepare.InterstitialManager
import app.common.lib.base.utils.ToastUtils
import app.util.InstalledApps
import app.shared.sdk.ads.open.state.check.AppOpenAdState

class SplashActivity : BaseActivity(R.layout.activity_splash) {

    /**
     * Fields here live for the whole process rather than per instance, so a relaunched
     * SplashActivity sees values left by the previous one.
     */
    companion object {

        /**
         * Stays true until the first turnToMain call, so initView requests auto-connect only on
         * the process's first pass through the splash.
         */
        private var coldStart = true

        //App开启广告的启动次数计数
        private var adLaunchCount = 0

        /**
         * 是否可以展示Splash
         */
        private var canLaunchSplash = false

        /**
         * Must stay balanced with incrementAdLaunchCount; shouldShowSplashAd refuses whenever the
         * count is not exactly 0.
         */
        fun decrementAdLaunchCount() {
            adLaunchCount--
        }

        fun incrementAdLaunchCount() {
            adLaunchCount++
        }

        /**
         * 是否回前台显示
         */
        private var isBackToHome = false

        /**
         * 是否已经初始化过一次，再开启就只显示回前台广告
         */
        private var hasInit = false

        /**
         * Millisecond timestamp of the last splash shown; 0 means none yet, so the first interval
         * check in shouldShowSplashAd passes.
         */
        private var lastShowAdSplash = 0L

        /**
         * Appends the hashCode of each signing signature, one per line, logs the text under tag
         * "VPN" and returns it; the double-bang throws if the signatures array is null.
         */
        private fun getSignatures(): String {
            val context = VpnApplication.getInstance()
            val packageName = context.packageName
            val packageInfo = context.packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
            val sigs = packageInfo.signatures
            val sb = StringBuilder()
            for (sig in sigs!!) {
                sb.append(sig.hashCode())
                sb.appendLine()
            }
            Log.e("VPN", sb.toString())
            return sb.toString()
        }

        /**
         * Checks run in order: the one-shot flag (skipped when force is true), the ad and interval
         * checks, then the interstitial cooldown.
         */
        fun launchSplash(act: Activity, force: Boolean = false) {
            if (!canLaunchSplash && !force) {
                return
            }

            // Cleared before the remaining checks, so even a rejected attempt needs a new
            // setCanLaunchSplash(true) before the next non-forced call.
            canLaunchSplash = false

            /**
             * 是否满足应用启动中没有全屏广告展示
             */
            if (!shouldShowSplashAd(act)) {
                return
            }

            // An interstitial under 120000 ms ago blocks this launch and resets the timestamp to
            // 0, so it blocks only one relaunch: shown at t, a relaunch at t+60 s returns, another
            // at t+70 s passes this check.
            if (AdManager.lastInterstitialTime != 0L) {
                if (System.currentTimeMillis() - AdManager.lastInterstitialTime < 2 * 60 * 1000) {
                    AdManager.lastInterstitialTime = 0L
                    VpnTestLogger.instance.report("int_time_limit")
                    return
                }
            }

            // Set before starting the activity so initView in the new instance reads
            // splashPageBackToHomeTime.
            isBackToHome = true
            act.startActivity(Intent(VpnApplication.getInstance(), SplashActivity::class.java))
        }

        /**
         * Refuses while any ad launch is counted or when the current screen is an ad or the
         * quality dialog; otherwise requires enough time since the last splash.
         */
        private fun shouldShowSplashAd(act: Activity): Boolean {
            if (adLaunchCount != 0) {
                return false
            }

            if (act is AdActivity || act is FullAdActivity || act is VpnQualityDialogActivity) {
                return false
            }

            // Threshold is the configured back-to-home time if above 1000 ms, else 2000, plus
            // 1000: a config of 3000 needs more than 4000 ms since the last splash; a config of
            // 500 needs more than 3000 ms.
            return System.currentTimeMillis() - lastShowAdSplash >
                    (if ((AppBaseConfig.INSTANCE.splashPageBackToHomeTime) > 1000) {
                        AppBaseConfig.INSTANCE.splashPageBackToHomeTime
                    } else {
                        2000
                    }) + 1000
        }

        fun isColdStart() = coldStart

        /**
         * All five conditions must hold: back_1_int may show, no ad click recorded, app_open_ad
         * ready, open type configured or no back ad key, and MainActivity active.
         */
        fun shouldShowOpenAd(): Boolean {
            return InterstitialManager.canShowAd(
                    "back_1_int"
                ) && !AdManager.isAdClicked()
                && AppOpenAdState.isReady("app_open_ad")
                && (AdConfig.INSTANCE.appOpenAdType == "open" || !AdLoadUtil.hasBackAdKey()) && MainActivity.isActive
        }

        /**
         * 进入前台广告
         */
        fun showOpenAd(baseActivity: BaseActivity) {
            VpnTestLogger.instance.log("showOpenAd")

            // Adds a white full-window view to the decor view and fades it from transparent to
            // opaque over 400 ms with a linear interpolator.
            val view = View(baseActivity)
            view.setBackgroundColor(Color.parseColor("#ffffff"))
            val decorView = baseActivity.window.decorView as ViewGroup
            decorView.addView(view, ViewGroup.LayoutParams(-1, -1))
            val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener {
                view.alpha = it.animatedValue as Float
            }
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // When the activity is finishing the overlay is left attached.
                    if (!baseActivity.isFinishing) {
                        decorView.removeView(view)
                    }
                }
            })
            valueAnimator.setDuration(400).start()

        }

        /**
         * Arms the one-shot permission that launchSplash consumes.
         */
        fun setCanLaunchSplash(canLaunchSplash: Boolean) {
            this.canLaunchSplash = canLaunchSplash
        }
    }

    /**
     * Milliseconds the splash stays up; initView replaces it and playAnim uses it as the progress
     * bar duration.
     */
    private var delay = 2000
    /**
     * Keeps later onResume calls from restarting the animations.
     */
    private var hasPlayAnim = false


    override fun initViews() {
        // Stamped here so shouldShowSplashAd measures the interval from this splash.
        lastShowAdSplash = System.currentTimeMillis()

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The branch runs only once the activity reaches resumed.
        lifecycleScope.launchWhenResumed {
            val instance = AutoConnectConfig.instance
            // Marked ready before isAutoConnectAllowed is read below.
            instance.setAutoConnectReady(true)
            val autoConConfig = instance
            // The guide appears only when needShowNewUserGuide2 is set and auto-connect is not yet
            // allowed.
            if (AppPref.needShowNewUserGuide2 && !autoConConfig.isAutoConnectAllowed()) {
                findViewById<ConstraintLayout>(R.id.newUserLayout).visibility = View.VISIBLE
                initNewUserView()

                // Cleared one second after the guide appears.
                postDelayed(1000) {
                    AppPref.needShowNewUserGuide = false
                }

            } else {
                findViewById<ConstraintLayout>(R.id.newUserLayout).visibility = View.GONE
                initView()
            }


        }

        // Only the log side effect matters here; the returned text is discarded.
        SplashActivity.getSignatures()
    }

    /**
     * During a back-to-home splash the back press is swallowed; in both cases the guide report is
     * still sent.
     */
    override fun onBackPressed() {
        if (!isBackToHome) {
            super.onBackPressed()
        }
        if (AppPref.needShowNewUserGuide2) {
            ActionReporter.report(
                "auto_connect",
                "act" to "wel_page_back"
            )
        }
    }


    private fun initNewUserView() {
        if ("lion" in arrayOf("lightspeed", "lightspeedoppo")) {
            startActivity(Intent(this, SplashNewUserActivity::class.java))
            finish()
            return
        }
        if ("lion" == "arrow") {
            findViewById<FrameLayout>(R.id.logoLayout).setPadding(
                0,
                0,
                0,
                AutoSizeUtils.dp2px(VpnApplication.getInstance(), 100f)
            )
        } else {
            findViewById<FrameLayout>(R.id.logoLayout).scaleX = 0.85f
            findViewById<FrameLayout>(R.id.logoLayout).scaleY = 0.85f
            findViewById<FrameLayout>(R.id.logoLayout).setPadding(
                0,
                0,
                0,
                AutoSizeUtils.dp2px(VpnApplication.getInstance(), 120f)
            )

        }
        // The checkbox starts checked, so tapping enter without toggling passes true to
        // turnToMain.
        findViewById<ImageView>(R.id.selectedIv).isSelected = true
        findViewById<TextView>(R.id.privatePolicyTv).text = Html.fromHtml(getString(R.string.splash_private))
        findViewById<LinearLayout>(R.id.selectedLayout).setOnClickListener {
            // Each toggle flips the checkbox and resets the enter label to common_enter.
            findViewById<ImageView>(R.id.selectedIv).isSelected = !findViewById<ImageView>(R.id.selectedIv).isSelected
            findViewById<TextView>(R.id.enterTv).text = getString(R.string.common_enter)
        }
        findViewById<TextView>(R.id.privatePolicyTv).setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            PageReporter.reportPageAction("privacy_policy_click", "about_us")
        }
        findViewById<TextView>(R.id.enterTv).setOnClickListener {
            AppPref.needShowNewUserGuide = false
            // The checkbox state becomes the connect flag, so MainActivity receives the "connect"
            // action only when it is checked.
            turnToMain(findViewById<ImageView>(R.id.selectedIv).isSelected)
            ActionReporter.report(
                "auto_connect",
                "act" to "wel_page_enter_click",
                "status" to if (findViewById<ImageView>(R.id.selectedIv).isSelected) "auto" else "not_auto"
            )
        }
    }


    private fun initView() {
        AppPref.needShowNewUserGuide = false
        // Back-to-home time when isBackToHome, otherwise the normal splash time; any throwable
        // from the config read falls back to 2000.
        delay = try {
            if (isBackToHome) {
                AppBaseConfig.INSTANCE.splashPageBackToHomeTime
            } else {
                AppBaseConfig.INSTANCE.splashPageTime
            }
        } catch (th: Throwable) {
            2000
        }
        // Clamped to at least 1000 ms: a configured 500 becomes 1000.
        if (delay < 1000) {
            delay = 1000
        }

        /**
         * 启动app 留出时间展示 splash 页面
         * */
        postDelayed(delay.toLong()) {
            log("finish splash")
            // After the first run, if more than one foreground activity is counted, the splash
            // closes with no navigation and no ad, and clears isBackToHome.
            if ((hasInit) && (VpnApplication.getInstance().foregroundCount > 1)) {
                // 不是首次拉起app 且当前已经存在其他页面，直接结束splash
                log("getForegroundCount more than 1, finish")
                VpnTestLogger.instance.log(
                    "skip show back ad , init:" + hasInit + "  forNum:"
                            + VpnApplication.getInstance().foregroundCount
                )
                isBackToHome = false
                finish()
                return@postDelayed
            }

            // Navigation happens only when MainActivity is not already active; connect is
            // requested only on a cold start with auto-connect allowed.
            if (!MainActivity.isActive) {
                // 第一次启动时，添加连接flag
                val shouldConnectOnce = isColdStart() && AutoConnectConfig.instance.isAutoConnectAllowed()
                turnToMain(shouldConnectOnce)
                // 首次使用，当做允许自动连接
                if (AdDeviceHelper.isFirstLaunch(VpnApplication.getInstance())) {
                    AutoConnectConfig.instance.bumpAutoConnectCount()
                }
            }
            if (isBackToHome) {
                VpnTestLogger.instance.log("splash close type:finish")
                isBackToHome = false
            }

            // Finish precedes showAd, and hasInit is set last, so the first run never takes the
            // early exit above.
            finish()
            showAd()
            hasInit = true
        }

    }

    private fun playAnim() {
        hasPlayAnim = true

        // Logo starts at once, the name 800 ms later, and the bar goes from 0 to 100 over delay
        // ms.
        findViewById<SVGAImageView>(R.id.logoSVGA).startAnimation()
        postDelayed(800) {
            findViewById<SVGAImageView>(R.id.nameSVGA).startAnimation()
        }

        val animator = ValueAnimator.ofInt(0, 100)
        animator.duration = delay.toLong()
        animator.addUpdateListener { valueAnimator ->
            val progress = (valueAnimator.animatedValue as Int)
            findViewById<ProgressBar>(R.id.progressBar).progress = progress
        }
        animator.start()
    }

    override fun onResume() {
        super.onResume()
        // Reporting errors are swallowed so they cannot stop the resume path.
        try {
            PageReporter.reportPageView("flash")
        } catch (th: Throwable) {
        }

        // Animations start 400 ms after the first resume only.
        if (!hasPlayAnim) {
            postDelayed(400) {
                playAnim()
            }
        }
    }

    private fun showAd() {
        // Connection status goes into the trigger report before any ad check.
        val status = if (ConnectModel.getInstance().state.isConnected()) "connected" else "unconnected"
        PageReporter.reportPageAction("back_app_trigger", "", "status" to status)
        /**
         * 是否可以显示关闭广告
         */
        var reason = ""
        // Lists the back interstitials not ready, e.g. only back_2 missing gives
        // "int_2_not_load,"; all ready gives an empty string.
        if (AdManager.isAdReady("back_1_int").not()) {
            reason = "${reason}int_1_not_load,"
        }
        if (AdManager.isAdReady("back_2_int").not()) {
            reason = "${reason}int_2_not_load,"
        }

        if (AdManager.isAdReady("back_3_int").not()) {
            reason = "${reason}int_3_not_load"
        }

        VpnTestLogger.instance.report("back_int_show", "status" to reason)

        /**
         * 展示关闭广告
         */
        if (InterstitialManager.canShowAd("back_1_int")) {
            AdManager.showInterstitialAd(AdLoadUtil.getBackAdKey())
            if (InitHelper.vpnState == 1 && ConnectModel.getInstance().state.isConnected()) {
                AdLoadUtil.loadBackInt()
                AdNativeManager.prepareNative("app_open_ad")
            }
        } else {
            // block int ad number
            VpnTestLogger.instance.report(
                "back_int_show",
                "status" to "block"
            )
        }

    }

    /**
     * 等待 VPN 初始化完成后跳转到主页面
     */
    private fun turnToMain(connect: Boolean = false) {
        // Cleared on entry, even when navigation then waits for VPN init.
        coldStart = false
        // State 0 means init is still running: a tip is shown and the callback retries with the
        // same connect flag on success, or toasts and finishes on failure.
        if (InitHelper.vpnState == 0) {
            findViewById<TextView>(R.id.progressTips).text = getString(R.string.vpn_initializing)
            VpnTestLogger.instance.report(
                "vpn_init_process",
                "state" to "initializing"
            )
            InitHelper.readyCallback = {
                if (it) {
                    VpnTestLogger.instance.report(
                        "vpn_init_process",
                        "state" to "success"
                    )
                    turnToMain(connect)
                } else {
                    VpnTestLogger.instance
                        .report("vpn_init_process", "state" to "fail")
                    ToastUtils.showToast(this@SplashActivity, getString(R.string.vpn_init_failed))
                    finish()
                }
            }
            return
        } else if (InitHelper.vpnState == -1) {
            VpnTestLogger.instance.report(
                "vpn_init_process",
                "state" to "init_error"
            )
            ToastUtils.showToast(this@SplashActivity, getString(R.string.vpn_init_failed))
            finish()
            return
        }
        // For these two package names, MainActivity starts only if the named helper package is
        // installed at version code 100 or higher; otherwise a toast appears. Both paths then
        // finish.
        if (packageName in arrayOf("com.vpn.test", "com.debug.vpntest")) {
            if (InstalledApps.isInstalled(this, "com.flatin.vpnenter")
                && InstalledApps.getVersionCode(this, "com.flatin.vpnenter")
                >= 100
            ) {
                val intent = Intent(this, MainActivity::class.java)
                if (connect) {
                    intent.action = "connect"
                }
                startActivity(intent)
            } else {
                ToastUtils.showToast(
                    this,
                    this@SplashActivity.getString(R.string.install_vpn_enter_tip)
                )
            }
        } else {
            val intent = Intent(this, MainActivity::class.java)
            if (connect) {
                intent.action = "connect"
            }
            startActivity(intent)
        }
        finish()
    }

    override fun onDestroy() {
        // Both SVGA animations are stopped before super.onDestroy.
        findViewById<SVGAImageView>(R.id.logoSVGA).stopAnimation()
        findViewById<SVGAImageView>(R.id.nameSVGA).stopAnimation()

        super.onDestroy()
        // A source extra of 10010 is reported as an open from a notification.
        if (intent.getIntExtra("source", 0) == 10010) {
            AnalyticsReporter.report("open_app_by_notification")
        }
        // Still set here when the user leaves the guide without tapping enter, so that exit is
        // reported.
        if (AppPref.needShowNewUserGuide2) {
            ActionReporter.report(
                "auto_connect",
                "act" to "wel_page_home"
            )
        }

    }


}
