/*
 * Shows an update prompt with a banner, title, description, download and upgrade buttons and a
 * close icon. Chained setters store the content, callbacks and flags, and onViewCreated applies
 * them to the inflated views; the visibility setters also update views that already exist. A click
 * runs the matching callback and dismisses the dialog unless the callback returns false or the
 * update is forced. A download button requested with wait appears in onStart, where its display is
 * also logged.
 */
package com.garnorio.feature.update.ui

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
import com.bumptech.glide.Glide
import com.garnorio.feature.update.R
import app.core.data.local.db.EventRecorder

class UpdateDialog : AppCompatDialogFragment() {

    private var imageUrl: String? = null

    private var titleText: String? = null
    private var description: String? = null

    private var dismissCallback: ((UpdateDialog) -> Unit)? = null
    /**
     * Click callbacks return whether the dialog may close: false keeps it open, while true or no
     * callback closes it unless forceUpdate is set.
     */
    private var downloadClickCallback: ((UpdateDialog) -> Boolean)? = null
    private var upgradeClickCallback: ((UpdateDialog) -> Boolean)? = null

    private var forceUpdate: Boolean = false

    private var upgradeShow: Boolean = true
    private var downloadShow: Boolean = false

    /**
     * Pending request from setDownloadVisible with wait set; onStart consumes and clears it.
     */
    private var willShowDownload: Boolean = false


    fun setDismissCallback(cb: ((UpdateDialog) -> Unit)?): UpdateDialog {
        dismissCallback = cb
        return this
    }

    fun setDownloadClickCallback(cb: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        downloadClickCallback = cb
        return this
    }

    fun setUpgradeClickCallback(cb: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        upgradeClickCallback = cb
        return this
    }

    /**
     * Title, description and banner are only stored and read in onViewCreated, so calling these
     * setters after the view exists does not change what is shown.
     */
    fun setTitle(title: String): UpdateDialog {
        titleText = title
        return this
    }

    fun setDescription(desc: String): UpdateDialog {
        this.description = desc
        return this
    }

    fun setBanner(url: String?): UpdateDialog {
        imageUrl = url
        return this
    }

    fun setUpgradeVisible(visible: Boolean): UpdateDialog {
        view?.findViewById<TextView>(R.id.button_upgrade)?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        upgradeShow = visible
        return this
    }

    /**
     * With wait, only the pending flag changes and the button stays as it is until onStart;
     * without wait, the button updates now if the view exists, and the flag is kept for
     * onViewCreated.
     */
    fun setDownloadVisible(visible: Boolean, wait: Boolean = false): UpdateDialog {
        if (wait) {
            // 延迟到 onStart 再显示
            willShowDownload = visible
        } else {
            view?.findViewById<TextView>(R.id.button_download)?.visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            downloadShow = visible
        }
        return this
    }

    fun setForceUpdate(forceUpdate: Boolean): UpdateDialog {
        view?.findViewById<AppCompatImageView>(R.id.close)?.visibility = if (forceUpdate) {
            View.GONE
        } else {
            View.VISIBLE
        }

        this.forceUpdate = forceUpdate
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(context, R.style.Base_Theme_AppCompat_Dialog_Alert_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.updater_dialog_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (titleText != null) {
            requireView().findViewById<TextView>(R.id.title)!!.text = titleText
        }

        if (description != null) {
            requireView().findViewById<TextView>(R.id.content)!!.text = description
        }

        requireView().findViewById<TextView>(R.id.button_download)!!.setOnClickListener {
            // Example: with no callback, null != false is true, so the dialog closes; a callback
            // returning false, or forceUpdate, keeps it open.
            if ((downloadClickCallback?.invoke(this@UpdateDialog) != false) && !forceUpdate) {
                this@UpdateDialog.dismissAllowingStateLoss()
            }
        }

        requireView().findViewById<TextView>(R.id.button_upgrade)!!.setOnClickListener {
            if ((upgradeClickCallback?.invoke(this@UpdateDialog) != false) && !forceUpdate) {
                this@UpdateDialog.dismissAllowingStateLoss()
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.close)!!.setOnClickListener {
            this@UpdateDialog.dismissAllowingStateLoss()
        }

        // TextUtils.isEmpty treats both null and an empty string as no URL, so the bundled banner
        // is used.
        if (TextUtils.isEmpty(imageUrl)) {
            requireView().findViewById<AppCompatImageView>(R.id.image)!!.setImageResource(R.drawable.updater_banner)
        } else {
            Glide.with(this@UpdateDialog).load(imageUrl).into(requireView().findViewById<AppCompatImageView>(R.id.image)!!)
        }
        requireView().findViewById<TextView>(R.id.button_download)!!.visibility = if (downloadShow) {
            View.VISIBLE
        } else {
            View.GONE
        }

        requireView().findViewById<TextView>(R.id.button_upgrade)!!.visibility = if (upgradeShow) {
            View.VISIBLE
        } else {
            View.GONE
        }

        requireView().findViewById<AppCompatImageView>(R.id.close)!!.visibility = if (forceUpdate) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // setCancelable(false) stops dismissal by back press and outside touch, so together with
        // the hidden close icon and the click checks, the user cannot close the dialog.
        if (forceUpdate) {
            setCancelable(false)
        }

    }

    override fun onStart() {
        super.onStart()
        // 显示延迟的下载按钮并上报
        if (willShowDownload && !downloadShow) {
            // Reached only when a deferred reveal is pending and the button is not already shown;
            // setting downloadShow and clearing willShowDownload means the event is recorded once
            // per request, even if onStart runs again.
            EventRecorder.recordEvent("update_download_dialog")
            downloadShow = true
            willShowDownload = false
            requireView().findViewById<TextView?>(R.id.button_download)?.visibility = View.VISIBLE
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after super for every dismissal path, including the buttons, the close icon and
        // cancellation.
        dismissCallback?.invoke(this@UpdateDialog)
    }

}
