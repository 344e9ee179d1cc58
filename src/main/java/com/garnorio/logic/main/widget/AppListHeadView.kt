package com.garnorio.logic.main.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ad.loader.AdNativeManager
import app.analytics.KochavaReporter
import app.common.feature.ad.mediator.publish.adobject.NativeAd
import app.connect.dialog2.ClickGuideDialog
import com.bumptech.glide.Glide
import com.garnorio.logic.R
import com.garnorio.logic.main.utils.PackageUtils

/**
 * The head of the home app grid: the app-proxy button, a row of recommended apps and the
 * connected native ad.
 */
class AppListHeadView(context: Context) : LinearLayout(context) {

    private val appIcons: List<ImageView>
    private val appTitles: List<TextView>
    private val proxyButton: ImageView
    private val adLayout: FrameLayout

    /** Opens the per-app proxy settings. */
    var appProxyClick: () -> Unit = {}

    /** Gets the tapped recommended app. */
    var recommendClick: (PackageUtils.AppInfo) -> Unit = {}

    /** The recommend row shows the first five. */
    var recommendApps: List<PackageUtils.AppInfo> = emptyList()
        set(value) {
            field = value
            bindRecommendApps()
        }

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        LayoutInflater.from(context).inflate(R.layout.view_app_list_head, this, true)
        appIcons = listOf(R.id.imageApp1, R.id.imageApp2, R.id.imageApp3, R.id.imageApp4, R.id.imageApp5)
            .map { findViewById<ImageView>(it)!! }
        appTitles = listOf(R.id.textAppTitle1, R.id.textAppTitle2, R.id.textAppTitle3, R.id.textAppTitle4, R.id.textAppTitle5)
            .map { findViewById<TextView>(it)!! }
        proxyButton = findViewById<ImageView>(R.id.imageAppProxy)!!
        proxyButton.setOnClickListener { appProxyClick() }
        adLayout = findViewById<FrameLayout>(R.id.layoutAd)!!
        bindRecommendApps()
    }

    private fun bindRecommendApps() {
        appIcons.forEachIndexed { index, icon ->
            val title = appTitles[index]
            val cell = icon.parent as View
            val app = recommendApps.getOrNull(index)
            if (app == null) {
                cell.visibility = View.INVISIBLE
                cell.setOnClickListener(null)
                return@forEachIndexed
            }
            cell.visibility = View.VISIBLE
            val operation = app.info
            if (app.type == 2 && operation != null) {
                title.text = operation.name ?: ""
                Glide.with(icon).load(operation.icon).placeholder(R.drawable.main_app_icon_placeholder).into(icon)
            } else {
                title.text = app.name
                Glide.with(icon).clear(icon)
                icon.setImageDrawable(app.icon)
            }
            cell.setOnClickListener { recommendClick(app) }
        }
    }

    /**
     * Shows the native ad in the ad slot, drawn into a native ad view, fading it in when [anim] is
     * true; null empties and hides the slot.
     */
    fun setNativeAd(ad: Any?, anim: Boolean) {
        adLayout.clearAnimation()
        adLayout.removeAllViews()
        if (ad !is NativeAd) {
            adLayout.visibility = View.GONE
            return
        }
        adLayout.addView(SkinNativeAdView(context).apply {
            setupAd(ad)
            // A valid click is counted towards the day's click limit and tracked; an invalid one hides the slot.
            setOnAdActionListener {
                if (it) {
                    AdNativeManager.handleAdClicked(adLayout)
                    KochavaReporter.reportEvent("clicked_nat_ad")
                } else {
                    adLayout.visibility = View.GONE
                }
            }
        })
        adLayout.visibility = View.VISIBLE
        if (anim) {
            adLayout.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 400 })
        }
    }

    /**
     * Points the user at the app-proxy button with the click guide; tapping the guide opens the
     * per-app proxy settings.
     */
    fun showProxyTip() {
        val location = IntArray(2)
        proxyButton.getLocationOnScreen(location)
        ClickGuideDialog(context, location) { appProxyClick() }.show()
    }
}
