package com.garnorio.logic

import android.content.ComponentName
import android.content.Intent
import android.content.pm.Signature
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What a device gives the app and Robolectric does not: a signed package with its native library folder, and the system's binding of VpnAppService. */
object Host {
    fun prepare() {
        val app = RuntimeEnvironment.getApplication()
        val installed = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        installed.signatures = arrayOf(Signature("0a0b0c"))
        installed.applicationInfo!!.nativeLibraryDir = "/data/app/${app.packageName}/lib"
        app.applicationInfo.nativeLibraryDir = installed.applicationInfo!!.nativeLibraryDir
        val bind = Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_BIND")
        val service = Robolectric.buildService(VpnAppService::class.java, bind).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VpnAppService::class.java), service.onBind(bind))
    }
}
