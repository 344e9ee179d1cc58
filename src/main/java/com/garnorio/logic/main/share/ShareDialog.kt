/*
 * Shows a full-width bottom-sheet share dialog with an APK tab and a link tab over a two-page
 * ViewPager. Once the view exists, initView fills in the invite code and builds a banner URI. It
 * also links the tabs and the pager in both directions: a tab tap moves the pager, and a page
 * change recolours the tabs and reports an analytics event.
 */
package com.garnorio.logic.main.share

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.viewpager.widget.ViewPager
import app.analytics.AnalyticsReporter
import app.config.InviteCodeStore
import app.core.common.util.setOnSafeClickListener
import app.share.ShareHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garnorio.logic.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareDialog :
        BottomSheetDialogFragment() {

    // Taken from the host, so that the system can recreate the dialog through its no-argument constructor.
    private val mContext get() = requireActivity()

    /**
     * Index 0 highlights the APK tab and shows its underline, while dimming the link tab. Any
     * other index does the reverse, so an index of 2 would also select the link tab.
     */
    private fun changeSelectedState(selectedTag: Int) {
        if (selectedTag == 0) {
            AnalyticsReporter.report("share_win_show", "tap" to "apk")
            requireView().findViewById<TextView>(R.id.shareApkBtn)!!.setTextColor(mContext.resources.getColor(R.color.paris_primary))
            requireView().findViewById<View>(R.id.shareApkLine)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.shareLinkBtn)!!.setTextColor(mContext.resources.getColor(R.color.paris_neutral_70))
            requireView().findViewById<View>(R.id.shareLinkLine)!!.visibility = View.GONE
        } else {
            AnalyticsReporter.report("share_win_show", "tap" to "link")
            requireView().findViewById<TextView>(R.id.shareApkBtn)!!.setTextColor(mContext.resources.getColor(R.color.paris_neutral_70))
            requireView().findViewById<View>(R.id.shareApkLine)!!.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.shareLinkBtn)!!.setTextColor(mContext.resources.getColor(R.color.paris_primary))
            requireView().findViewById<View>(R.id.shareLinkLine)!!.visibility = View.VISIBLE
        }
    }


    private fun initView() {
        requireView().findViewById<TextView>(R.id.inviteCodeTv)!!.let {
            it.text = InviteCodeStore.instance.myInviteCode
        }

        requireView().findViewById<FrameLayout>(R.id.shareBanner)!!.let {
            // The work is posted to run after the pending layout pass. The coroutine runs in
            // GlobalScope, so it is not tied to this dialog, and its requireView() throws
            // IllegalStateException if the view is gone by then.
            it.post {
                GlobalScope.launch(Dispatchers.Main) {
                    ShareHelper.instance.setExtraUri(ShareHelper.instance.createBannerUri(requireView().findViewById<FrameLayout>(R.id.shareBanner)))
                }
            }
        }


        // 初始化ViewPager
        val viewPager: ViewPager = requireView().findViewById<ViewPager>(R.id.fragmentContainer)!!
        // Pages are given as lambdas, with index 0 building the APK page and index 1 the link
        // page, which matches the tab indexes used below.
        viewPager.adapter = SharePagerAdapter(childFragmentManager, listOf({ ShareTargetFragment.newInstance(0) }, { ShareTargetFragment.newInstance(1) }))
        requireView().findViewById<TextView>(R.id.shareLinkBtn)!!.let {
            // A tap only moves the pager; the highlight and the analytics event come from
            // onPageSelected.
            it.setOnSafeClickListener {
                requireView().findViewById<ViewPager>(R.id.fragmentContainer)!!
                    .setCurrentItem(1)
            }
        }
        requireView().findViewById<TextView>(R.id.shareApkBtn)!!.let {
            it.setOnSafeClickListener {
                requireView().findViewById<ViewPager>(R.id.fragmentContainer)!!
                    .setCurrentItem(0)
            }
        }


        requireView().findViewById<ViewPager>(R.id.fragmentContainer)!!
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                }

                // This handles both swipes and tab taps, so each page change reports exactly one
                // share_win_show event.
                override fun onPageSelected(i: Int) {
                    changeSelectedState(i)
                }

                override fun onPageScrollStateChanged(i: Int) {
                }
            })

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AppCompatDialog(context, R.style.bottom_sheet_dialog)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.let {
            val defaultDisplay = it.windowManager?.defaultDisplay//获取屏幕尺寸
            // The window width is set to the display width in pixels; the !! throws if there is no
            // window manager or display.
            it.attributes?.width = defaultDisplay?.width!!//指定宽度为屏幕宽度
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_dialog_share, container, false)
    }

    override fun onStart() {
        super.onStart()
        // When the dialog is shown, the layout is set again to full width with wrapped height, and
        // decor padding is removed so the sheet reaches both edges.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true

        // This must follow onCreateView, because every lookup in initView goes through
        // requireView().
        initView()

        // Reports the APK tab on open, matching page 0, which is the pager's starting page.
        AnalyticsReporter.report("share_win_show", "tap" to "apk")

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
