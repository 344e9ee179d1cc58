package app.core.updater.api.dialog.host

import android.content.Context
import app.core.updater.api.model.UpdateInfo

/**
 * Shows the update dialog for an update check; host is the FragmentActivity or Fragment to show it
 * on.
 */
interface UpdateDialogHost {
    fun setClickCb(clickCb: ClickCallback)

    fun showUpdateDialog(host: Any, info: UpdateInfo)

    /**
     * The updater's side of the dialog's buttons.
     */
    interface ClickCallback {
        /** Starts the download; false keeps the dialog open. */
        fun onDownloadClick(context: Context): Boolean

        fun shouldShowDownload(context: Context): Boolean
    }
}
