/*
 * Builds the settings screen: each row in the layout gets a click handler that opens another
 * screen or dialog, toggles a preference, or starts an update check, and most handlers also log a
 * page action through PageReporter. The feedback, notification and survey handlers are singleton
 * objects that hold no reference to the activity and act only on the view they receive or on
 * shared singletons. The survey row is shown and wired only when the remote config flag is on.
 * Pressing back shows an interstitial ad, and a page view is logged on every resume.
 */
package com.garnorio.logic.main

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.ad.loader.AdManager
import app.analytics.AnalyticsReporter
import app.analytics.PageReporter
import app.config.RemoteConfig
import app.connect.dialog2.InputInviteCodeDialog
import app.connect.dialog2.SurveyDialog
import app.device.ad.AppPref
import app.core.feedback.DefaultUpdateDialogImpl
import app.common.feature.feedback.launcher.FeedbackLauncher
import app.common.feature.upgrade.check.api.UpdateManager
import app.common.lib.base.utils.ToastUtils
import app.core.common.util.debounceClick
import com.miderex.sdk.exposed.VpnManager
import com.free.vpn.library.base.BaseActivity
import com.garnorio.logic.R
import com.garnorio.logic.main.browser.BrowserActivity
import com.garnorio.logic.main.model.ConnectModel

class SettingActivity : BaseActivity(R.layout.activity_setting) {
    override fun initViews() {

        setActionBar(R.string.label_setting)

        findViewById<FrameLayout>(R.id.btnInviteFriend)!!.setOnClickListener {
            InviteActivity.launch("settings")
            startActivity(Intent(this, InviteActivity::class.java))
            PageReporter.reportPageAction("filter_click", "invite_activity")
        }

        findViewById<FrameLayout>(R.id.btnEnterInviteCode)!!.setOnClickListener {
            //展开对话框
            InputInviteCodeDialog.sourcePage = "settings"
            InputInviteCodeDialog(this).show()
            PageReporter.reportPageAction("filter_click", "input_invite_code_dialog")
        }

        findViewById<FrameLayout>(R.id.btnProxy)!!.setOnClickListener {
            AppProxyActivity.launch(this, "settings")
            PageReporter.reportPageAction("filter_click", "settings")
        }

        // 通知开关
        findViewById<ImageView>(R.id.imageNotificationSwitch)!!.apply {
            // The switch starts from the stored preference each time the screen is built;
            // NotificationSwitchListener flips it on every tap.
            isSelected = AppPref.instance.isNotificationSwitchOpen2
            setOnClickListener(NotificationSwitchListener)
        }

        // Feedback
        findViewById<FrameLayout>(R.id.btnFeedback)!!.setOnClickListener(FeedbackClickListener)


        findViewById<FrameLayout>(R.id.btnCheckForUpdate)!!.setOnClickListener {

            // canCheck decides whether a check may run now; when it returns false the user only
            // sees a toast and no request is built.
            if (UpdateManager.canCheck(this)) {

                // The request uses a default update dialog tagged with source "settings"; once
                // check() is issued, startUpdate runs for this activity.
                UpdateManager.createRequest()
                    .setDialog(
                        DefaultUpdateDialogImpl().apply {
                            source = "settings"
                        })
                    .checker().check()

                UpdateManager.startUpdate(this)

            } else {
                ToastUtils.showShort(this, getString(R.string.connect_suggestion6))
            }
        }
        findViewById<FrameLayout>(R.id.btnAboutUs)!!.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
            PageReporter.reportPageAction("about_us_click", "settings")
        }

        // Remote config controls the survey row: when it is off, the row and its divider line are
        // both hidden and no click listener is attached.
        if (RemoteConfig.INSTANCE.isSurveyOn) {
            findViewById<FrameLayout>(R.id.vpnSurvey)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.vpnSurveyLine)!!.visibility = View.VISIBLE

            findViewById<FrameLayout>(R.id.vpnSurvey)!!.setOnClickListener(debounceClick(SurveyEnterAction))
        } else {
            findViewById<FrameLayout>(R.id.vpnSurvey)!!.visibility = View.GONE
            findViewById<View>(R.id.vpnSurveyLine)!!.visibility = View.GONE
        }

    }

    override fun onBackPressed() {
        // The "home_int" interstitial is shown before leaving; a new one is prepared only while
        // the VPN is connected, and then the default back handling runs.
        AdManager.instance.showInterstitialAd("home_int")
        if (ConnectModel.instance.state.isConnected()) {
            AdManager.instance.prepareInterstitialAd("home_int")
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        PageReporter.reportPageView("settings_page")
    }

    private object FeedbackClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Opens feedback with the source "Setting" and the value 5, then logs the click.
            FeedbackLauncher.instance.launch("Setting", 5)
            PageReporter.reportPageAction("feedback_click", "settings")
        }
    }

    private object NotificationSwitchListener : View.OnClickListener {

        override fun onClick(v: View) {
            // The new state is the inverse of the view's current selection; it is written to the
            // view, saved to the preference, passed to VpnManager so the notification follows it,
            // and logged as "on" or "off".
            val isSelected = !v.isSelected
            v.isSelected = isSelected

            AppPref.instance.isNotificationSwitchOpen = isSelected
            // 刷新通知
            VpnManager.instance.setNotificationEnabled(isSelected)

            PageReporter.reportPageAction(
                "notification_switch", "settings", "noti_action" to if (isSelected) "on" else "off"
            )
        }
    }

    private object SurveyEnterAction : () -> Unit {
        override fun invoke() {

            // Opens the survey URL from SurveyDialog's companion in the in-app browser and reports
            // the same URL.
            BrowserActivity.launch(SurveyDialog.companion.url)
            AnalyticsReporter.report("survey_setting_enter", "url" to SurveyDialog.companion.url)
        }

    }

}
