/*
 * Shows the about screen with a privacy policy link and a hidden developer panel, which is
 * unlocked by rapid taps and a password dialog. initViews wires the normal views and restores the
 * panel from the persisted developerMode flag. It also always wires the panel's controls through
 * handleDebugEvent, even while the panel is hidden. Those controls override the network bucket and
 * the country parameter, storing each value in AppPref so the next visit shows the override
 * instead of the PublicParams value. Other controls refresh the remote and mediation configs or
 * trigger crash and ANR reports.
 */
package com.garnorio.logic.main

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.free.vpn.library.base.BaseActivity
import com.garnorio.feature.network.publish.config.AppNetConfig
import com.garnorio.logic.R
import app.core.PublicParams
import app.core.feedback.ErrorReporter
import app.connect.dialog2.RemoteConfigDialog
import app.connect.dialog2.PasswordDialog
import app.analytics.PageReporter
import app.invite.api.ApiService
import app.device.ad.AppPref
import app.device.ad.DeviceRegistrar
import app.lib.core.device.CrashTrigger
import app.support.LoggingSetup
import com.miderex.sdk.exposed.VpnManager
import app.lib.base.ad.mediation.loader.AdLoaderFactory
import app.core.service.ad.manager.api.AdManager
import app.core.module.config.service.EventLogger
import app.core.service.provider.impl.network.NetworkProvider
import app.remote.ConfigStore
import app.common.lib.base.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AboutActivity : BaseActivity(R.layout.activity_about) {
    override fun initViews() {
        setActionBar(R.string.about_us)
        findViewById<TextView>(R.id.tvPrivacy)!!.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            // The page action is reported after the privacy screen starts, tagged with this screen
            // as its source.
            PageReporter.reportPageAction("privacy_policy_click", "about_us")
        }
        // Nine quick taps open the developer dialog
        findViewById<View>(R.id.viewDeveloper)!!.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0
            private var clickCount: Int = 0

            // Taps less than 1000 ms apart raise the count, and a slower tap resets it. The first
            // tap only resets, so when every gap is under a second the dialog first opens on the
            // tenth tap. Each further quick tap opens it again, because the count is not reset at
            // that point.
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime < 1000) {
                    clickCount++
                    if (clickCount >= 9) {
                        PasswordDialog(this@AboutActivity) { type ->
                            // 0: show the debug view, 1: switch on developer mode
                            when (type) {
                                0 -> setupDebugView(true)
                                1 -> openDebugMode()
                            }
                        }.show()
                    }
                } else {
                    clickCount = 0
                }
                // The time is stamped on every tap, including resets, so each gap is measured from
                // the tap just before it.
                lastClickTime = System.currentTimeMillis()
            }
        })
        // The persisted flag decides whether the panel shows on entry, so a device left in
        // developer mode opens with the panel visible.
        setupDebugView(AppPref.instance.developerMode)

        handleDebugEvent()
    }

    private fun handleDebugEvent(){
        // The extras supply the values shown when no developer override is stored: bucket for the
        // bucket field and cou for the country field.
        val extras =  PublicParams.instance.extraPublicParam
        val bucketET = findViewById<EditText>(R.id.bucketEt)!!
        var devBucket = AppPref.instance.developerBucket
        // An empty stored bucket means there is no override, so the field falls back to the bucket
        // extra or stays blank.
        if (devBucket.isEmpty()) {
            devBucket = extras["bucket"] ?: ""
        }
        bucketET.setText(devBucket)
        findViewById<Button>(R.id.bucketBtn)!!.setOnClickListener {
            val bucketET = findViewById<EditText>(R.id.bucketEt)!!
            val bucket = bucketET.text.toString()
            // Both branches build the same network config and differ only in whether a debug
            // bucket id is set.
            var bulider : AppNetConfig.Builder
            if (bucket.isEmpty()){
                ToastUtils.show(this, "Restore Bucket to default")
                bulider = AppNetConfig.Builder("YOUR_APP_ID")
                    .configCrashReporter(ErrorReporter())
                    .configParamProvider(PublicParams.instance)
            }else{
                // For example, 12 gives bucket 12, while abc or 1.5 gives null, and the click then
                // ends without rebuilding or saving anything.
                val bucketId = bucket.toIntOrNull()
                if (bucketId == null) {
                    ToastUtils.show(this, "Bucket must be a number")
                    return@setOnClickListener
                }
                ToastUtils.show(this, "Alter Bucket to $bucket")
                bulider = AppNetConfig.Builder("YOUR_APP_ID")
                    .debugBucketID(bucketId)
                    .configCrashReporter(ErrorReporter())
                    .configParamProvider(PublicParams.instance)
            }
            val config = bulider.build()
            // Re-initialising the network provider applies the new config at once. The raw text is
            // saved afterwards, so an empty value clears the override and the next visit falls
            // back to the extras.
            EventLogger.get(NetworkProvider::class.java).init(config)
            AppPref.instance.developerBucket = bucket
        }

        val countryEt = findViewById<EditText>(R.id.countryEt)!!
        var country = AppPref.instance.developerCountry
        if (country.isEmpty()) {
            country = extras["cou"] ?: ""
        }
        countryEt.setText(country)
        findViewById<Button>(R.id.countryBtn)!!.setOnClickListener {
            val countryET = findViewById<EditText>(R.id.countryEt)!!
            val country = countryET.text.toString()
            // An empty field removes the cou entry from the public params instead of storing an
            // empty value. The entered text is persisted either way.
            if (country.isEmpty()) {
                ToastUtils.show(this, "Restore Country to default")
                PublicParams.companion.getInstance().removeExtraParam("cou")
            } else {
                ToastUtils.show(this, "Alter Country to $country")
                PublicParams.companion.getInstance().putExtraParam("cou", country)
            }
            AppPref.instance.developerCountry = country
        }

        findViewById<Button>(R.id.appconfigBtn)!!.setOnClickListener {
            ConfigStore.refresh()
            ToastUtils.show(this, "Update AppConfig")
        }

        // The ad manager is looked up once and cast to AdLoaderFactory, so the mediation button
        // and the initial label share one loader.
        val loader = EventLogger.get(AdManager::class.java) as AdLoaderFactory
        findViewById<Button>(R.id.mediationBtn)!!.setOnClickListener {
            loader.reload()
            // The label is rewritten after reload returns, so it shows the version the loader
            // reports at that point.
            findViewById<TextView>(R.id.mediationVersion)!!.text = "Mediation cver:${loader.version}"
            ToastUtils.show(this, " Update MediationConfig")
        }

        findViewById<TextView>(R.id.mediationVersion)!!.text = "Mediation cver:${loader.version}"

        findViewById<Button>(R.id.configCopyBtn)!!.setOnClickListener {
            RemoteConfigDialog(this).show()
        }
    }

    /**
     * Unlike option 0 of the password dialog, this also enables logging and persists
     * developerMode, so the panel stays visible on later visits.
     */
    private fun openDebugMode() {
        setupDebugView(true)
        LoggingSetup.enableLogging()
        AppPref.instance.developerMode = true
        ToastUtils.show(this, "already in developer mode")
    }

    /**
     * Each call with true sets the listeners again, which replaces them rather than adding more,
     * so repeated calls leave one click handler and one long-click handler.
     */
    private fun setupDebugView(enable: Boolean) {
        if (enable) {
            findViewById<TextView>(R.id.tvVersion)!!.text =
                "Version:1.3.6.053(Debug) channel:${DeviceRegistrar.INSTANCE.accountToken}"

            findViewById<TextView>(R.id.sdkVersion)!!.text = "Sdk: ${VpnManager.getVersionName()} code: ${VpnManager.getVersionCode()}"

            // 1: Java crash report
            findViewById<Button>(R.id.btnReport)!!.setOnClickListener {
                CrashTrigger.trigger(1)
                toast("report java")
            }
            // 0: ANR report
            findViewById<Button>(R.id.btnReport)!!.setOnLongClickListener {
                CrashTrigger.trigger(0)
                toast("report anr")
                true
            }
            // Replaces the ANR long-click listener set above
            findViewById<Button>(R.id.btnReport)!!.setOnLongClickListener {
                lifecycleScope.launch(Dispatchers.IO) {
                    // The verify call runs on the IO dispatcher in the activity's lifecycle scope,
                    // so it is cancelled when the screen is destroyed.
                    log("---net ${ApiService.getVerifyResult()}")
                }
                true
            }
            findViewById<ScrollView>(R.id.debugLayout)!!.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvVersion)!!.text =
                getString(R.string.version_name, "1.3.6.053")
            findViewById<ScrollView>(R.id.debugLayout)!!.visibility = View.GONE
        }
    }
}
