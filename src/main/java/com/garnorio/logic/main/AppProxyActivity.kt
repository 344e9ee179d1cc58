/*
 * Lists installed apps with a check box each and edits the stored no-proxy set as the user taps
 * rows. onCreate observes the shared model's app list and starts loading it; each change to the
 * list redraws the adapter. A tap toggles the package in AppPref.noProxyAppSet, refreshes the
 * model's list and passes the new filter to the VPN.
 */
package com.garnorio.logic.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.PageReporter
import app.device.ad.AppPref
import com.garnorio.logic.R
import com.garnorio.logic.main.model.AppProxyModel
import com.garnorio.logic.main.utils.PackageUtils
import com.miderex.sdk.exposed.VpnManager

/**
 * Per-app proxy: every installed app with a check box; unchecked apps go into the no-proxy set,
 * which is handed to the VPN as its app filter.
 */
class AppProxyActivity : AppCompatActivity(R.layout.activity_list) {

    private val model = AppProxyModel.instance
    private val adapter = AppAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.app_proxy_title)
        findViewById<TextView>(R.id.headerTv)!!.visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerView)!!.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // A whole redraw is needed because the row list is rebuilt from the model on every access.
        model.allAppData.observe(this) { adapter.notifyDataSetChanged() }
        model.loadAppInfos()
    }

    private fun toggle(app: PackageUtils.AppInfo) {
        // The stored set is copied, edited, then saved back by assignment.
        val set = AppPref.noProxyAppSet.toMutableSet()
        // remove returns false when the package was absent, so one tap both ways toggles: in the
        // set it is taken out and proxied again, absent it is added and bypassed.
        if (!set.remove(app.packageName)) set.add(app.packageName)
        AppPref.noProxyAppSet = set
        model.updateAppList()
        // The VPN gets the filter list built from the updated preferences straight away.
        VpnManager.setAppFilter(PackageUtils.appFilterList(), false)
    }

    private inner class AppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // Operation entries (empty package) are not apps and are not listed.
        private val apps get() = model.allApps.filter { it.packageName.isNotEmpty() }

        /**
         * apps filters the model's list on each access, so the count and the bound rows follow its
         * current contents.
         */
        override fun getItemCount() = apps.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_proxy, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = apps[position]
            holder.itemView.findViewById<ImageView>(R.id.iconIv)!!.setImageDrawable(app.icon)
            holder.itemView.findViewById<TextView>(R.id.nameTv)!!.text = app.name
            // Checked means the app goes through the proxy, so it is the inverse of membership in
            // the no-proxy set.
            holder.itemView.findViewById<CheckBox>(R.id.checkBox)!!.isChecked = !AppPref.noProxyAppSet.contains(app.packageName)
            holder.itemView.setOnClickListener {
                toggle(app)
                // The position is read when the tap happens, since the row may have moved since it
                // was bound.
                notifyItemChanged(holder.adapterPosition)
            }
        }
    }

    companion object {
        fun launch(act: Activity, from: String) {
            act.startActivity(Intent(act, AppProxyActivity::class.java))
            // The page view is reported with the entry the page was opened from.
            PageReporter.reportPageView("app_proxy", "from" to from)
        }
    }
}
