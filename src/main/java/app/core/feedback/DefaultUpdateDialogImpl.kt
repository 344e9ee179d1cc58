/*
 * Shows an update dialog built from an UpdateInfo on either a FragmentActivity or a Fragment host,
 * and forwards button presses to the ClickCallback stored earlier. setClickCb must run before the
 * user presses download or upgrade, because the lateinit clickCb is read inside those click
 * handlers. Only the activity path sends view and action events tagged with source. Any other host
 * type throws.
 */
package app.core.feedback

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.core.common.install.check.UpdateChecker
import app.analytics.DialogReporter
import app.core.updater.api.dialog.host.UpdateDialogHost
import app.core.updater.api.dialog.host.UpdateDialogHost.ClickCallback
import app.core.updater.api.model.UpdateInfo
import com.garnorio.logic.main.dialog.UpdateDialog

// 默认的升级弹窗实现
class DefaultUpdateDialogImpl : UpdateDialogHost {
    private lateinit var clickCb: ClickCallback
    /**
     * Called with the host when the dialog is dismissed, on both paths; when it is null, nothing
     * is notified.
     */
    var dismissCb: ((UpdateDialogHost) -> Unit)? = null
    /**
     * Passed as the last argument of every report on the activity path. It stays empty unless a
     * caller assigns it.
     */
    var source = ""

    override fun setClickCb(clickCb: ClickCallback) {
        this.clickCb = clickCb
    }

    override fun showUpdateDialog(host: Any, info: UpdateInfo) {
        if (host is FragmentActivity) {
            // Exactly one entry button starts visible: if this check returns true, upgrade shows
            // and download is hidden, otherwise the reverse.
            val show = UpdateChecker.isUpgradeVisible(host)
            UpdateDialog()
                .setTitle(info.title)
                .setDescription(info.description)
                .setBanner(info.banner)
                .setForceUpdate(info.forceUpdate)
                .setUpgradeVisible(show)
                .setDownloadVisible(!show)
                .setDismissCallback {
                    dismissCb?.invoke(this)
                    // A dismissal is reported as the "cancel" action under the same event names as
                    // the two button presses.
                    DialogReporter.reportDialogAction(
                        "updator_dialog_show",
                        "updator_dialog_confirm",
                        "cancel",
                        source
                    )
                }
                .setDownloadClickCallback {
                    DialogReporter.reportDialogAction(
                        "updator_dialog_show",
                        "updator_dialog_confirm",
                        "download",
                        source
                    )
                    clickCb.onDownloadClick(host)
                }
                .setUpgradeClickCallback {
                    // Upgrade can additionally reveal the download button when the callback asks
                    // for it.
                    if (clickCb.shouldShowDownload(host)) {
                        it.setDownloadVisible(true, true)
                    }
                    DialogReporter.reportDialogAction(
                        "updator_dialog_show",
                        "updator_dialog_confirm",
                        "upgrade",
                        source
                    )
                    false
                }.show(
                    host.supportFragmentManager, "update_dialog"
                )
            // Sent once per call, right after show is requested.
            DialogReporter.reportDialogView(
                "updator_dialog_show",
                source
            )
        } else if (host is Fragment) {
            // requireContext throws if the fragment is not attached when the dialog is requested.
            val show = UpdateChecker.isUpgradeVisible(host.requireContext())
            UpdateDialog()
                .setTitle(info.title)
                .setDescription(info.description)
                .setBanner(info.banner)
                .setForceUpdate(info.forceUpdate)
                .setUpgradeVisible(show)
                .setDownloadVisible(!show)
                .setDismissCallback {
                    dismissCb?.invoke(this)
                }
                .setDownloadClickCallback {
                    // The context is fetched when the click happens, so a fragment detached by
                    // then makes this throw.
                    val currentActivity = host.requireContext()
                    clickCb.onDownloadClick(currentActivity)
                }
                .setUpgradeClickCallback {
                    val currentActivity = host.requireContext()
                    if (clickCb.shouldShowDownload(currentActivity)) {
                        it.setDownloadVisible(true, true)
                    }
                    false
                }.show(host.childFragmentManager, "update_dialog")
        } else {
            // error throws IllegalStateException for a host that is neither type.
            error("DefaultUpdateDialogImpl not support this DialogHost")
        }
    }
}
