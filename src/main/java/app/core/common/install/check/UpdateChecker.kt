package app.core.common.install.check

import android.content.Context

/**
 * Which way the update dialog offers the new version.
 */
object UpdateChecker {
    /**
     * True when Google Play is installed, so the upgrade goes through the store; otherwise the
     * dialog offers the APK download.
     */
    fun isUpgradeVisible(context: Context): Boolean {
        return app.util.InstalledApps.isGooglePlayInstalled(context)
    }
}
