package app.shared.logic.device

import android.content.Context
import app.device.ad.AppPref

object AdDeviceHelper {

    /**
     * True while the app has been entered at most once since it was installed.
     */
    @JvmStatic
    fun isFirstLaunch(context: Context): Boolean = AppPref.enterAppTimes <= 1
}
