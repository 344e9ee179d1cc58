package com.garnorio.logic.main.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import app.device.ad.AppPref
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Installed apps for the home app grid, the recently opened ones and the per-app proxy filter.
 */
object PackageUtils {

    /**
     * Most recent apps kept, and the size of the recommend row.
     */
    private const val RECOMMEND_COUNT = 5

    /**
     * One entry of the app grid: an installed app (type 1) or an operation entry (type 2) whose
     * details are in [info]. Operation entries carry an empty name and package and no icon.
     */
    data class AppInfo(
        val type: Int,
        val name: String,
        val packageName: String,
        val versionName: String,
        val versionCode: Int,
        val icon: Drawable?,
        val info: OperationInfo?
    )

    /**
     * An operation entry as the remote config describes it (see OperationLauncher.parseOperations).
     */
    data class OperationInfo(
        val icon: String?,
        val name: String?,
        val deeplink: String?,
        val gp_link: String?,
        val apk_link: String?,
        val pkg: String?,
        val jump_type: String?,
        val web_open_type: String?,
        val web_open_browser: String?,
        val browser_fullscreen: Boolean?,
        val web_url: String?
    ) {
        /**
         * Raw status reported with a click on the entry; 0 until set.
         */
        var status: Int = 0
    }

    /**
     * Opens the app's launcher activity; a package without one is not opened.
     */
    fun openApp(context: Context, pkg: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(pkg) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Packages that do not go through the VPN: the user's no-proxy set.
     */
    fun appFilterList(): ArrayList<String> = ArrayList(AppPref.noProxyAppSet)

    /**
     * Moves the package to the front of the recent list, which keeps the last few opened apps.
     */
    fun saveRecentApp(pkg: String) {
        val recent = recentApps().toMutableList()
        recent.remove(pkg)
        recent.add(0, pkg)
        AppPref.recentAppList = Gson().toJson(recent.take(RECOMMEND_COUNT))
    }

    /**
     * The recommend row: the recently opened apps still in [apps], newest first, filled up with the
     * other apps in list order.
     */
    fun getRecommendApps(apps: List<AppInfo>): List<AppInfo> {
        val byPackage = apps.filter { it.type == 1 }.associateBy { it.packageName }
        val result = recentApps().mapNotNull { byPackage[it] }.toMutableList()
        for (app in apps) {
            if (result.size >= RECOMMEND_COUNT) break
            if (!result.contains(app)) result.add(app)
        }
        return result.take(RECOMMEND_COUNT)
    }

    /**
     * Every app with a launcher activity, other than this one, as type-1 entries. The package
     * manager is queried off the main thread.
     */
    suspend fun queryAllApps(context: Context): List<AppInfo> = withContext(Dispatchers.IO) {
        val pm = context.packageManager
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        pm.queryIntentActivities(launcher, 0)
            .map { it.activityInfo.packageName }
            .distinct()
            .filter { it != context.packageName }
            .mapNotNull { pkg ->
                try {
                    val packageInfo = pm.getPackageInfo(pkg, 0)
                    val appInfo = packageInfo.applicationInfo ?: return@mapNotNull null
                    AppInfo(
                        1,
                        pm.getApplicationLabel(appInfo).toString(),
                        pkg,
                        packageInfo.versionName ?: "",
                        packageInfo.versionCode,
                        pm.getApplicationIcon(appInfo),
                        null
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    // Removed while the list was read.
                    null
                }
            }
    }

    private fun recentApps(): List<String> =
        Gson().fromJson<List<String>>(AppPref.recentAppList, object : TypeToken<List<String>>() {}.type)
            ?: emptyList()
}
