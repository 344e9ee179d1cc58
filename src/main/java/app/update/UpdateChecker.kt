package app.update

import android.content.Context
import app.common.feature.upgrade.check.api.UpdateManager

/**
 * MainActivity's names for the update check, which is UpdateManager.
 */
object UpdateChecker {
    fun shouldCheck(context: Context): Boolean = UpdateManager.canCheck(context)

    /** The start-up check's request: quiet when no newer version exists. */
    fun newRequest(): UpdateManager.Request = UpdateManager.createRequest().apply { quiet = true }

    /** Binds the host for the request under way; true when one is. */
    fun markShown(context: Context): Boolean = UpdateManager.startUpdate(context)
}
