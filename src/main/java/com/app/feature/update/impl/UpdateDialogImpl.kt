/*
 * Shows an UpdateDialog inside an activity or a fragment, filling it from UpdateInfo and wiring
 * its buttons to the click callback. setClickCb must be called before any button is pressed,
 * because clickCb is lateinit and reading it unset throws. UpdateChecker decides which of the
 * upgrade and download buttons starts visible, and pressing upgrade may reveal download as well.
 */
package com.app.feature.update.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garnorio.feature.update.ui.UpdateDialog
import app.core.common.install.check.UpdateChecker
import app.core.updater.api.dialog.host.UpdateDialogHost
import app.core.updater.api.model.UpdateInfo

/**
 * 默认的 UpdateDialog 实现类
 */
class UpdateDialogImpl : UpdateDialogHost {

    /****************************** 各事件的回调 */

    private var callback: ((UpdateDialogHost) -> Unit)? = null

    /**
     * 各种点击事件的回调
     */
    private lateinit var clickCb: UpdateDialogHost.ClickCallback

    /**
     * 设置各种点击的回调
     */
    override fun setClickCb(cb: UpdateDialogHost.ClickCallback) {
        clickCb = cb
    }

    /**
     * 显示更新弹窗
     *
     * @param host 必须是 [FragmentActivity] 或 [Fragment]
     */
    override fun showUpdateDialog(host: Any, info: UpdateInfo) {
        // The two branches differ only in the context given to UpdateChecker and clickCb and in
        // which fragment manager hosts the dialog.
        when (host) {
            is FragmentActivity -> {
                // Only one button starts visible: true shows upgrade and hides download, false
                // does the reverse.
                val isUpgrade = UpdateChecker.isUpgradeVisible(host)
                val updateDialog = UpdateDialog()
                    .setTitle(info.title)
                    .setDescription(info.description)
                    .setBanner(info.banner)
                    .setUpgradeVisible(isUpgrade)
                    .setDownloadVisible(!isUpgrade)
                    .setDismissCallback {
                        callback?.invoke(this)
                    }.setDownloadClickCallback {
                        clickCb.onDownloadClick(host)
                    }.setUpgradeClickCallback { dlg ->
                        if (clickCb.shouldShowDownload(host)) {
                            // Download is revealed only when clickCb allows it for this host.
                            dlg.setDownloadVisible(true, true)
                        }

                        false
                    }.setForceUpdate(info.forceUpdate)
                updateDialog.show(host.supportFragmentManager, "update_dialog")
            }
            is Fragment -> {
                // requireContext throws if the fragment is not attached, so this branch needs an
                // attached fragment.
                val isUpgrade = UpdateChecker.isUpgradeVisible(host.requireContext())
                val updateDialog = UpdateDialog()
                    .setTitle(info.title)
                    .setDescription(info.description)
                    .setBanner(info.banner)
                    .setUpgradeVisible(isUpgrade)
                    .setDownloadVisible(!isUpgrade)
                    .setDismissCallback {
                        callback?.invoke(this)
                    }.setDownloadClickCallback {
                        // The context is looked up again when the click happens, so a click after
                        // the fragment detaches throws.
                        clickCb.onDownloadClick(host.requireContext())
                    }.setUpgradeClickCallback { dlg ->
                        if (clickCb.shouldShowDownload(host.requireContext())) {
                            dlg.setDownloadVisible(true, true)
                        }

                        false
                    }.setForceUpdate(info.forceUpdate)
                // The child fragment manager attaches the dialog to this fragment rather than to
                // its activity.
                updateDialog.show(host.childFragmentManager, "update_dialog")
            }
            else -> throw IllegalStateException("DefaultUpdateDialogImpl not support this DialogHost")
        }
    }

}
