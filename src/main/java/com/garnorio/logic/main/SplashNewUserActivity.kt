/*
 * Shows the first-run welcome screen with an auto-connect checkbox and a privacy-policy link, and
 * moves on to MainActivity when the user taps enter. Tapping enter clears the new-user guide flag,
 * then turnToMain checks the VPN init state held in InitHelper: while it is still initializing it
 * waits on a callback and retries, on failure it closes the screen, and otherwise it starts
 * MainActivity, adding the "connect" action when the checkbox is selected. Show, enter, back and
 * leave events on this page are reported through ActionReporter.
 */
package com.garnorio.logic.main

import android.content.Intent
import android.text.Html
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.InitHelper
import app.analytics.ActionReporter
import app.analytics.PageReporter
import app.analytics.VpnTestLogger
import app.device.ad.AppPref
import app.common.lib.base.utils.ToastUtils
import app.util.InstalledApps
import com.free.vpn.library.base.BaseActivity
import com.garnorio.logic.R

class SplashNewUserActivity : BaseActivity(R.layout.activity_splash_new_user) {

    /**
     * After the views are set up, the show event is posted to run one second later.
     */
    override fun initViews() {
        initNewUserView()
        // show自动连接入口
        postDelayed(1000L, AutoConnectShowAction)
    }

    private fun initNewUserView() {
        // The checkbox starts selected, so auto-connect is on unless the user unchecks it.
        findViewById<ImageView>(R.id.selectedIv)!!.isSelected = true
        findViewById<TextView>(R.id.privatePolicyTv)!!.text =
            Html.fromHtml(getString(R.string.splash_private))

        findViewById<LinearLayout>(R.id.selectedLayout)!!.setOnClickListener {
            findViewById<ImageView>(R.id.selectedIv)!!.apply {
                // Flips the checkbox; the enter button text is set to the common enter label on
                // every flip.
                isSelected = !findViewById<ImageView>(R.id.selectedIv)!!.isSelected
            }
            findViewById<TextView>(R.id.enterTv)!!.text = getString(R.string.common_enter)
        }

        findViewById<TextView>(R.id.privatePolicyTv)!!.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            PageReporter.reportPageAction("privacy_policy_click", "about_us")
        }

        findViewById<TextView>(R.id.enterTv)!!.setOnClickListener {

            // 已经点击进入过了
            AppPref.instance.needShowNewUserGuide = false
            // The flag is cleared before navigation, and the checkbox state read here decides
            // whether MainActivity gets the "connect" action.
            turnToMain(findViewById<ImageView>(R.id.selectedIv)!!.isSelected)

            ActionReporter.report(
                "auto_connect", "act" to "wel_page_enter_click",
                "status" to if (findViewById<ImageView>(R.id.selectedIv)!!.isSelected) "auto" else "not_auto"
            )
        }
    }

    /**
     * autoConnect defaults to false, and the retry from the ready callback passes the original
     * value through unchanged.
     */
    private fun turnToMain(autoConnect: Boolean = false) {

        // 0: the VPN is still initializing, wait for the result and retry
        if (InitHelper.vpnState == 0) {
            ToastUtils.showLong(this, getString(R.string.connect_suggestion4))
            VpnTestLogger.instance.report("vpn_init_process", "state" to "initializing")
            // readyCallback is a single field, so this replaces any earlier callback; on success
            // turnToMain runs again with the same autoConnect, and on failure a toast is shown and
            // the screen closes.
            InitHelper.readyCallback = {
                if (it) {
                    VpnTestLogger.instance.report("vpn_init_process", "state" to "success")
                    turnToMain(autoConnect)
                } else {
                    VpnTestLogger.instance.report("vpn_init_process", "state" to "fail")
                    ToastUtils.showLong(this, getString(R.string.connect_suggestion3))
                    finish()
                }
            }
            return
        }

        // -1: the VPN failed to initialize
        if (InitHelper.vpnState == -1) {
            VpnTestLogger.instance.report("vpn_init_process", "state" to "init_error")
            ToastUtils.showLong(this, getString(R.string.connect_suggestion3))
            finish()
            return
        }

        // Under either of the two listed package names, MainActivity opens only if the named
        // companion package is installed with a versionCode of at least 100; otherwise a toast is
        // shown instead. In both branches the screen still finishes afterwards.
        if (listOf("com.vpn.test", "com.debug.vpntest").contains(packageName)) {
            if (InstalledApps.isInstalled(this, "com.flatin.vpnenter") &&
                InstalledApps.versionCode(this, "com.flatin.vpnenter") >= 100
            ) {
                startActivity(
                    Intent(
                        this,
                        MainActivity::class.java
                    ).apply {
                        if (autoConnect) {
                            action = "connect"
                        }
                    })
            } else {
                ToastUtils.showLong(this, getString(R.string.vpn_enter_update_install))
            }
        } else {
            startActivity(
                Intent(
                    this,
                    MainActivity::class.java
                ).apply {
                    if (autoConnect) {
                        action = "connect"
                    }
                })
        }

        finish()
    }

    /**
     * super is not called, so a back press leaves the screen open; it only reports the back event
     * while needShowNewUserGuide2 is true.
     */
    override fun onBackPressed() {
        if (AppPref.instance.needShowNewUserGuide2) {
            ActionReporter.report("auto_connect", "act" to "wel_page_back")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports the leave event only while needShowNewUserGuide2 is true.
        if (AppPref.instance.needShowNewUserGuide2) {
            ActionReporter.report("auto_connect", "act" to "wel_page_home")
        }
    }

    private object AutoConnectShowAction : () -> Unit {
        override fun invoke() {
            // Any exception from reporting is swallowed, so the delayed call cannot crash the
            // screen.
            try {
                ActionReporter.report("auto_connect", "act" to "wel_page_show")
            } catch (ignore: Exception) {
            }
        }
    }
}
