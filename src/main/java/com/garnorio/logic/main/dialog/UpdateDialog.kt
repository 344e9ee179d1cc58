/*
 * Shows an app update prompt with a title, a description, a banner image, download and upgrade
 * buttons, and a close icon. Chained setters store their values in fields, and onViewCreated
 * copies them onto the inflated layout; the visibility and force-update setters also change the
 * live views if they already exist. A companion flag, shared by every instance, makes later show
 * calls do nothing until a dismiss path clears it. Force update hides the close icon, turns off
 * cancelling, and makes dismiss() do nothing.
 */
package com.garnorio.logic.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager

import com.garnorio.logic.R

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.core.data.local.db.EventRecorder
import app.core.common.image.transform.RoundedCornersTransform

import me.jessyan.autosize.utils.AutoSizeUtils

class UpdateDialog : AppCompatDialogFragment() {
    private var description: String? = null
    private var forceUpdate = false
    private var titleText: String? = null
    private var imageUrl: String? = null
    private var downloadShow = false
    /**
     * Upgrade starts visible and download starts hidden; onViewCreated applies both flags to the
     * buttons.
     */
    private var upgradeShow = true
    /**
     * A pending download-button request, consumed once by onStart.
     */
    private var willShowDownload = false

    private var dismissCallback: ((UpdateDialog) -> Unit)? = null
    /**
     * If a click callback returns false, the dialog stays open; a missing callback or a true
     * result dismisses it.
     */
    private var downloadClickCallback: ((UpdateDialog) -> Boolean)? = null
    private var upgradeClickCallback: ((UpdateDialog) -> Boolean)? = null

    companion object {
        /**
         * Lives in the companion, so a second UpdateDialog instance is also blocked while one is
         * showing.
         */
        private var isShowing = false
    }

    fun setBanner(imageUrl: String?): UpdateDialog {
        this.imageUrl = imageUrl
        return this
    }

    fun setDescription(desc: String): UpdateDialog {
        description = desc
        return this
    }

    fun setDismissCallback(dismissCallback: ((UpdateDialog) -> Unit)?): UpdateDialog {
        this.dismissCallback = dismissCallback
        return this
    }

    fun setDownloadClickCallback(downloadClickCallback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        this.downloadClickCallback = downloadClickCallback
        return this
    }

    /**
     * With delayed set, only the request is stored and onStart reveals the button later; otherwise
     * the live button changes if the view exists, and downloadShow holds the value for
     * onViewCreated.
     */
    fun setDownloadVisible(willShowDownload: Boolean, delayed: Boolean = false): UpdateDialog {
        if (delayed) {
            this.willShowDownload = willShowDownload
        } else {
            view?.findViewById<TextView>(R.id.button_download)?.apply { visibility = if (willShowDownload) View.VISIBLE else View.GONE }
            downloadShow = willShowDownload
        }

        return this
    }

    fun setForceUpdate(forceUpdate: Boolean): UpdateDialog {
        this.forceUpdate = forceUpdate
        // Before the view exists, this only changes isCancelable; onViewCreated calls it again to
        // hide the close icon.
        handleForceUpdate()
        return this
    }

    fun setTitle(title: String): UpdateDialog {
        titleText = title
        return this
    }

    fun setUpgradeClickCallback(upgradeClickCallback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        this.upgradeClickCallback = upgradeClickCallback
        return this
    }

    fun setUpgradeVisible(upgradeShow: Boolean): UpdateDialog {
        view?.findViewById<TextView>(R.id.button_upgrade)?.apply { visibility = if (upgradeShow) View.VISIBLE else View.GONE }
        this.upgradeShow = upgradeShow
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing) return

        isShowing = true
        super.show(manager, tag)
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        if (isShowing) return

        isShowing = true
        super.showNow(manager, tag)
    }

    override fun dismiss() {
        // While forceUpdate is set, the button and close clicks cannot close the dialog, but
        // dismissAllowingStateLoss still can.
        if (forceUpdate) return

        isShowing = false
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        isShowing = false
        super.dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(requireContext(), R.style.UpdateAppDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_update_app, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancelling by back press or outside touch also comes through here, so the flag is reset
        // on those paths too.
        isShowing = false
        dismissCallback?.invoke(this)
    }

    override fun onStart() {
        super.onStart()

        // For example, setDownloadVisible(true, true) followed by onStart gives willShowDownload
        // true and downloadShow false, so the event is recorded once and the button appears; the
        // flipped flags stop a later onStart from recording it again.
        if (willShowDownload && !downloadShow) {
            EventRecorder.recordEvent("update_download_dialog")
            downloadShow = true
            willShowDownload = false
            requireView().findViewById<TextView>(R.id.button_download)?.apply { visibility = View.VISIBLE }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleText?.let {
            requireView().findViewById<TextView>(R.id.title)!!.text = it
        }

        description?.let {
            requireView().findViewById<TextView>(R.id.content)!!.text = it
        }

        requireView().findViewById<TextView>(R.id.button_download)!!.setOnClickListener {
            // The comparison with false treats a null callback the same as one that returns true.
            if (downloadClickCallback?.invoke(this) != false) {
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.button_upgrade)!!.setOnClickListener {
            if (upgradeClickCallback?.invoke(this) != false) {
                dismiss()
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.close)!!.setOnClickListener {
            dismiss()
        }

        // A null or empty URL loads the bundled launcher icon instead; both branches round only
        // the top corners, by 4dp.
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(this)
                .load(R.drawable.icon_launcher_default_rounded)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransform(AutoSizeUtils.dp2px(requireContext(), 4f), RoundedCornersTransform.CornerPosition.TOP)))
                .into(requireView().findViewById<AppCompatImageView>(R.id.image)!!)
        } else {
            Glide.with(this)
                .load(imageUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransform(AutoSizeUtils.dp2px(requireContext(), 4f), RoundedCornersTransform.CornerPosition.TOP)))
                .into(requireView().findViewById<AppCompatImageView>(R.id.image)!!)
        }

        // Setters called before the view existed could not touch these buttons, so the stored
        // flags are applied here.
        requireView().findViewById<TextView>(R.id.button_download)!!.apply { visibility = if (downloadShow) View.VISIBLE else View.GONE }
        requireView().findViewById<TextView>(R.id.button_upgrade)!!.apply { visibility = if (upgradeShow) View.VISIBLE else View.GONE }

        handleForceUpdate()
    }

    private fun handleForceUpdate() {
        view?.findViewById<AppCompatImageView>(R.id.close)?.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        // A false value blocks back-press and outside-touch cancelling while a forced update is
        // shown.
        isCancelable = !forceUpdate
    }
}
