package com.garnorio.logic.main.share

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsReporter
import app.share.ShareHelper
import com.garnorio.logic.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One tab of the share sheet: the apps that can receive the APK (page 0) or the invite link
 * (page 1); a tap hands the intent, pinned to that app, to it.
 */
class ShareTargetFragment : Fragment() {

    private val page get() = requireArguments().getInt(KEY_PAGE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // The APK intent copies the installed APK first, so it is built off the main thread.
            val targets = withContext(Dispatchers.IO) {
                val intent = if (page == 0) ShareHelper.instance.createApkIntent() else ShareHelper.instance.createLinkIntent()
                ShareHelper.instance.getShareTargets(intent)
            }
            (view as RecyclerView).adapter = TargetAdapter(targets)
        }
    }

    private fun share(info: ShareHelper.ShareAppInfo) {
        val intent = ShareHelper.instance.adaptIntentForTarget(info.intent, info.pkgName, info.actName)
        AnalyticsReporter.report("share_win_click", "tap" to (if (page == 0) "apk" else "link"), "app" to info.pkgName)
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private inner class TargetAdapter(private val targets: List<ShareHelper.ShareAppInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = targets.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_proxy, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val info = targets[position]
            holder.itemView.findViewById<ImageView>(R.id.iconIv)!!.setImageDrawable(info.icon)
            holder.itemView.findViewById<TextView>(R.id.nameTv)!!.text = info.appName
            holder.itemView.findViewById<CheckBox>(R.id.checkBox)!!.visibility = View.GONE
            holder.itemView.setOnClickListener { share(info) }
        }
    }

    companion object {
        private const val KEY_PAGE = "page"

        fun newInstance(page: Int) = ShareTargetFragment().apply { arguments = Bundle().apply { putInt(KEY_PAGE, page) } }
    }
}
