/*
 * Bottom sheet shown after a download task is added: it shows the task name, binds a native ad
 * when one is ready, and offers close and view actions. Callers chain setName before show, because
 * onViewCreated copies the name into the view only once. The ad object lives in a field from
 * setupAd until onDismiss destroys it. Clicking the ad sets clickAd, so the next onStop dismisses
 * the sheet.
 */
package com.garnorio.logic.main.browser.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lib.browser.view.MiddleMultilineTextView
import com.garnorio.feature.ad.mediator.publish.NativeAdView
import com.garnorio.logic.R
import app.common.feature.ad.mediator.publish.adobject.NativeAd
import app.ad.loader.AdNativeManager
import app.analytics.DownloadReporter
import app.core.common.util.setOnSafeClickListener

/**
 * 下载添加成功之后的弹窗
 */
class DownloadAddSuccessDialog : BottomSheetDialogFragment() {

    /** 任务名称 */
    private var name = ""

    // 广告
    private var adObject: NativeAd? = null

    // 是否点击的广告
    private var clickAd = false

    // 来源
    val from = "add_success_dialog"

    // 是否可以显示全屏广告
    private var showInterstitial = true

    /**
     * 设置名称
     */
    fun setName(name: String): DownloadAddSuccessDialog {
        // Read only in onViewCreated, so a call after the view exists does not change the shown
        // text.
        this.name = name
        return this
    }

    /**
     * 显示
     */
    fun show(manager: FragmentManager) {
        // Both checks make show do nothing instead of committing a fragment transaction that would
        // throw after state is saved.
        if (manager.isDestroyed) {
            return
        }
        if (manager.isStateSaved) {
            return
        }
        // from is used as the fragment tag.
        super.show(manager, from)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_download_add_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 任务名称
        val describe = requireView().findViewById<MiddleMultilineTextView>(R.id.tv_describe)!!
        describe.text = name
        // 加载广告
        setupAd()
        // 关闭按钮
        val btnClose = requireView().findViewById<ImageView>(R.id.btn_close)!!
        btnClose.setOnSafeClickListener {
            // Allowing state loss lets close work even if state was saved while the sheet is open.
            dismissAllowingStateLoss()
        }
        // 查看
        val btn = requireView().findViewById<TextView>(R.id.btn_view)!!
        btn.setOnSafeClickListener {
            // Navigation uses this fragment's NavController and runs before the dismiss below.
            findNavController().navigate(R.id.browserDownloadFragment)
            showInterstitial = false
            // isClickView lives in the companion object, so it is shared by all instances and
            // stays true after this sheet is gone.
            isClickView = true
            // 上报
            DownloadReporter.report("task_add_view_click")
            // 关闭弹窗
            dismissAllowingStateLoss()
        }
        // 上报事件
        DownloadReporter.report("task_add_window_show")
    }

    /**
     * 加载广告
     */
    private fun setupAd() {
        // 加载广告
        val adObject =
            AdNativeManager.getAd("task_add_nat", anim = true)
        // With no ad ready, the native ad view keeps the visibility set by the layout.
        if (adObject != null) {
            val adView = requireView().findViewById<NativeAdView>(R.id.nativeAdView)!!
            adView.visibility = View.VISIBLE
            val addAdView = requireView().findViewById<NativeAdView>(R.id.nativeAdView)!!
            // Only a true flag counts as a click; clickAd then makes onStop dismiss the sheet.
            addAdView.setOnAdActionListener {
                if (it) {
                    clickAd = true
                    AdNativeManager.handleAdClicked(requireView().findViewById<NativeAdView>(R.id.nativeAdView))
                }
            }
            (adObject as NativeAd).also { this.adObject = it }.bindView(this.requireContext(), requireView().findViewById<NativeAdView>(R.id.nativeAdView))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs whichever way the sheet is dismissed; the field is cleared so the ad is not
        // destroyed twice.
        super.onDismiss(dialog)
        // 销毁
        adObject?.destroy()
        adObject = null
    }

    override fun onStop() {
        super.onStop()
        // Without an ad click, stopping leaves the sheet in place.
        if (clickAd) {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        var isClickView = false
    }
}
