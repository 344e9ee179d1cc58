/*
 * Server selection screen: it loads server groups from the connect model, lists them as header and
 * server rows, pings each server and sends each tap to a direct connect, a premium confirmation or
 * an upgrade screen. initModels watches the VIP time and the server data, and each server-data
 * emission rebuilds the whole list through setServerList, which starts a ping only for ids not
 * already held in delayJobs. initViews wires the buttons and shows a premium guide overlay once,
 * which hides on close, after a delay, or when exchange or invite is tapped. Every connect path
 * hands the server to connectModel and finishes the activity.
 */
package com.garnorio.logic.main

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.free.vpn.library.base.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import com.miderex.sdk.exposed.model.Server
import com.garnorio.logic.R
import com.garnorio.logic.main.adapter.ServerAdapter
import com.garnorio.logic.main.model.ConnectModel
import com.garnorio.logic.main.turnable.ProductActivity
import com.garnorio.logic.main.turnable.TurntableActivity
import com.garnorio.logic.main.widget.FingerGuideAnimView
import app.analytics.AnalyticsReporter
import app.analytics.DialogReporter
import app.analytics.PageReporter
import app.ad.loader.AdManager
import app.config.ServerGroupBuilder
import app.config.PremiumUsage
import app.connect.dialog2.VipNotEnoughDialog
import app.connect.dialog2.NoThanksDialog
import app.device.ad.AppPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.miderex.sdk.exposed.VpnManager

class ServerSelectActivity : BaseActivity(R.layout.activity_server_select) {

    /**
     * The source of server data, the current server and the connection state used throughout this
     * screen.
     */
    private val connectModel = ConnectModel.get()

    /**
     * Ids of servers whose ping coroutine is still running: an id is added right after its launch
     * and removed once its result is applied, so repeated server-data emissions never start two
     * pings for one id.
     */
    private val delayJobs = mutableSetOf<Int>()

    /**
     * Built on first access; initViews attaches it to the RecyclerView and registers the selection
     * callback.
     */
    private val adapter: ServerAdapter by simpleLazy { ServerAdapter(this) }

    override fun initModels() {
        PremiumUsage.instance.vipTimeLiveData.observe(this) {
            // Null values are skipped, so the label keeps its last text.
            it ?: return@observe
            findViewById<TextView>(R.id.textVipTime)!!.text = it.toString()
        }
        connectModel.serverData.observe(this) {
            it ?: return@observe
            // The spinner is hidden and the auto-connect row is revealed only once data arrives;
            // initViews keeps the row hidden until then.
            findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
            findViewById<FrameLayout>(R.id.layoutAutoConnect)!!.visibility = View.VISIBLE
            setServerList(it)
        }
        // Starts the load whose result arrives through the serverData observer above.
        connectModel.loadServers()
    }

    override fun initViews() {
        setActionBar("")
        findViewById<AppBarLayout>(R.id.appbar)!!.apply {
            setBackgroundResource(R.drawable.server_app_bar_bg)
            targetElevation = 0f
        }
        findViewById<RecyclerView>(R.id.recyclerView)!!.run {
            layoutManager = LinearLayoutManager(this@ServerSelectActivity)
            adapter = this@ServerSelectActivity.adapter
        }
        findViewById<FrameLayout>(R.id.layoutAutoConnect)!!.run {
            visibility = View.GONE
            // The container only swallows taps; btnAutoConnect inside it is the one that acts.
            setOnClickListener(AutoConnectClickListener)
        }
        findViewById<ImageView>(R.id.btnAutoConnect)!!.setOnClickListener {
            connectModel.autoConnect(false)
            PageReporter.reportPageAction("server_auto_connect",
                "server_list")
            AnalyticsReporter.report("tem_server_auto_connect")
            finish()
        }
        findViewById<FrameLayout>(R.id.exchangeBtn)!!.setOnClickListener {
            startActivity(Intent(this, ProductActivity::class.java))
            // Worked out before hideVipLeadLayout runs below, since that call hides leadBgView and
            // every report would then read "normal".
            val from = if (findViewById<View>(R.id.leadBgView)!!.isVisible) "guide" else "normal"
            PageReporter.reportPageAction("vip_exchange_item_click",
                "server_list",
                "from" to from)
            hideVipLeadLayout()
        }
        findViewById<FrameLayout>(R.id.inviteBtn)!!.setOnClickListener {
            InviteActivity.reportEntry("server_list")
            startActivity(Intent(this, InviteActivity::class.java))
            val from = if (findViewById<View>(R.id.leadBgView)!!.isVisible) "guide" else "normal"
            PageReporter.reportPageAction("vip_invite_item_click",
                "server_list",
                "from" to from)
            hideVipLeadLayout()
        }
        findViewById<ImageView>(R.id.btnBack)!!.setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.btnWheel)!!.setOnClickListener {
            startActivity(Intent(this, TurntableActivity::class.java))
            PageReporter.reportPageAction(
                "luckywheel_enter", "server_list", "from" to "normal"
            )
        }
        // The callback gets an untyped item; anything that is not a Server, such as a header, is
        // ignored.
        adapter.setServerSelect {
            if (it is Server) {
                onServerSelect(it)
            }
        }
        showVipLeadDialogIfNeed()
    }

    override fun onResume() {
        super.onResume()
        PageReporter.reportPageView("server_list")
    }

    /**
     * Shows the overlay only while the stored flag is unset, then sets it, so the guide appears at
     * most once. After the 3000 delay the close button shows if the overlay is still up, and after
     * the 5000 delay the overlay hides no matter what.
     */
    private fun showVipLeadDialogIfNeed() {
        if (AppPref.premiumUseLeadShowed) {
            return
        }
        findViewById<View>(R.id.leadBgView)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.textLeadLayout)!!.visibility = View.VISIBLE
        // A clickable background takes taps, so views under the overlay can't be pressed while it
        // shows.
        findViewById<View>(R.id.leadBgView)!!.setOnClickListener(LeadBgClickListener)
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!.startAnimation()
        findViewById<ImageView>(R.id.btnLeadClose)!!.setOnClickListener {
            hideVipLeadLayout()
        }
        postDelayed(3000) {
            // Checked because the overlay may already be hidden; without it the close button would
            // reappear on its own.
            if (findViewById<View>(R.id.leadBgView)!!.isVisible) {
                findViewById<ImageView>(R.id.btnLeadClose)!!.visibility = View.VISIBLE
            }
        }
        postDelayed(5000) {
            hideVipLeadLayout()
        }
        AppPref.premiumUseLeadShowed = true
        PageReporter.reportPageView("vip_connection_guide")
    }

    /**
     * Safe to repeat: it only sets visibility to GONE and stops the animation, and it is called by
     * the close button, the timer, exchange and invite.
     */
    private fun hideVipLeadLayout() {
        findViewById<View>(R.id.leadBgView)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.btnLeadClose)!!.visibility = View.GONE
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.textLeadLayout)!!.visibility = View.GONE
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!.stopAnimation()
    }

    /**
     * A premium server opens NoThanksDialog when canShowLead allows it, where "yes" connects, sets
     * the MainActivity flag and finishes, and otherwise opens VipNotEnoughDialog, where "yes"
     * opens ProductActivity. A free server connects at once. The dialog-view reports are sent
     * right after show(), while the action reports come from the dialog callbacks.
     */
    private fun onServerSelect(server: Server) {
        if (server.isPremium) {
            if (PremiumUsage.instance.canShowLead()) {
                NoThanksDialog(this) {
                    if (it) {
                        connectModel.connectServer(server)
                        MainActivity.setNeedDecPremiumUsed(true)
                        AnalyticsReporter.report("tem_server_vip_window_connect")
                        finish()
                    } else {
                        AnalyticsReporter.report("tem_server_vip_window_no")
                    }
                    DialogReporter.reportDialogAction(
                        "vip_use_confirm_dialog_confirm", "vip_use_confirm_dialog_show",
                        if (it) "yes" else "no", "server_list",
                        "vip_remain" to AppPref.premiumUseTime.toString()
                    )
                }.show()
                AnalyticsReporter.report("tem_server_vip_window")
                DialogReporter.reportDialogView("vip_use_confirm_dialog_show", "server_list")
            } else {
                VipNotEnoughDialog(this) {
                    if (it) {
                        startActivity(Intent(this, ProductActivity::class.java))
                    }
                    DialogReporter.reportDialogAction("vip_not_enough_dialog_show",
                        "vip_not_enough_dialog_confirm",
                        if (it) "get_free" else "cancel",
                        "server_list")
                }.show()
                AnalyticsReporter.report("tem_server_vip_getfree")
                DialogReporter.reportDialogView("vip_not_enough_dialog_show", "server_list")
            }
        } else {
            AnalyticsReporter.report("tem_server_normal_connect")
            doServerConnect(server)
        }
    }

    /**
     * Flattens the groups into one list, e.g. groups of 2 and 3 servers give 7 items: header, 2
     * rows, header, 3 rows. A row is marked selected when its serverId equals the current server's
     * id, and -1 is used when there is no current server.
     */
    private fun setServerList(group: List<ServerGroupBuilder.ServerGroup>) {
        log("setServerList: ${group.size}")
        val lastSelectId = this.connectModel.getCurrentServer()?.serverId ?: -1
        val list = mutableListOf<ServerAdapter.Item>()
        group.forEach {
            // Each group is a header item followed by its servers.
            list.add(ServerAdapter.Item(true, description = it.group))
            it.servers.forEach { server ->
                val c = server.data
                // The row label is the server name joined to its id with a hyphen.
                val s = "${server.name}-${c.serverId}"
                val f = server.getFlagResource()
                val isPremium = server.premium
                val level = server.level
                val select = lastSelectId == c.serverId
                val item = ServerAdapter.Item(false,
                    f,
                    s,
                    level,
                    isPremium,
                    select,
                    server = c)
                list.add(item)
                // A server is pinged only while no ping for it is running.
                if (delayJobs.contains(c.serverId)) {
                    // Leaves only the inner lambda for this server: its row is already in the
                    // list, and only a second ping is skipped.
                    return@forEach
                }
                log("get delay: ${c.serverId}")
                // Dispatched, so the ping starts after the marking below and the new list is set: a
                // ping whose answer is at hand would otherwise finish inside the launch.
                lifecycleScope.launch(Dispatchers.Main) {
                    // Stays 0 when ping returns a negative code or throws, so the adapter gets 0
                    // in both cases.
                    var delay = 0
                    try {
                        val d = VpnManager.ping(c)
                        if (d < 0) {
                            info("ping fail: ${c.serverId}, error=$d")
                        } else {
                            delay = d
                        }
                    } catch (e: Throwable) {
                        log("ping error", e, false)
                    }
                    log("delay: $delay id:${c.serverId}")
                    adapter.updateItemDelay(c, delay)
                    // Removed only after the update, so a later emission can ping this server
                    // again.
                    delayJobs.remove(c.serverId)
                }
                delayJobs.add(c.serverId)
            }
        }
        // Replaces the adapter's whole list; ping results that arrive later are matched to rows by
        // their server object through updateItemDelay.
        adapter.setData(list)
    }


    private fun doServerConnect(server: Server) {
        info("doServerConnect: ${server.serverId}")
        this.connectModel.connectServer(server)
        PageReporter.reportPageAction("server_item_click",
            "free_server",
            "server_country" to (server.abbreviation ?: ""),
            "server_city" to (server.cityName ?: ""))
        finish()
    }

    override fun onBackPressed() {
        // The ad is prepared on every back press but shown only while connected; super then
        // handles the usual back navigation.
        AdManager.prepareInterstitialAd("home_int")
        if (connectModel.getState().isConnected()) {
            AdManager.showInterstitialAd("home_int")
        }
        super.onBackPressed()
    }

}
