/*
 * Keeps the installed-app list, the subset that is proxied and a recommendation list, and exposes
 * each one as LiveData. loadAppInfos queries the installed apps, puts the operation entries from
 * the remote config in front of them, and then calls updateAppList. updateAppList removes the
 * no-proxy packages to build the proxy list and recomputes the recommendations in a coroutine. One
 * companion instance is shared by every caller.
 */
package com.garnorio.logic.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garnorio.logic.VpnApplication
import com.garnorio.logic.main.utils.PackageUtils

import app.config.OperationConfig
import app.config.OperationLauncher
import app.device.ad.AppPref
import app.support.Loggable

import kotlinx.coroutines.launch

class AppProxyModel : ViewModel(), Loggable {
    private val allAppInfos: MutableLiveData<List<PackageUtils.AppInfo>> = MutableLiveData()
    private val proxyAppInfos: MutableLiveData<List<PackageUtils.AppInfo>> = MutableLiveData()
    private val recommends: MutableLiveData<List<PackageUtils.AppInfo>> = MutableLiveData()

    val allAppData: LiveData<List<PackageUtils.AppInfo>>
        get() = allAppInfos

    /**
     * Before the first load finishes, or after a failed load, this returns an empty list.
     */
    val allApps: List<PackageUtils.AppInfo>
        get() {
            allAppInfos.value?.let {
                return it
            }

            return emptyList()
        }

    val proxyAppData: LiveData<List<PackageUtils.AppInfo>>
        get() = proxyAppInfos

    val recommendAppData: LiveData<List<PackageUtils.AppInfo>>
        get() = recommends

    override val TAG: String
        get() = "app-proxy-model"

    /**
     * The recommendations are recomputed from allApps, so they are empty if this runs before the
     * apps have loaded.
     */
    fun addRecentApp(packageName: String) {
        viewModelScope.launch {
            PackageUtils.saveRecentApp(packageName)
            recommends.value = PackageUtils.getRecommendApps(allApps)
        }
    }

    /**
     * 加载安装的app信息
     */
    fun loadAppInfos() {
        // Skips the query only when the proxy list is non-empty, so an empty result leads to
        // another query on the next call.
        proxyAppInfos.value?.let {
            if (it.isNotEmpty()) return
        }

        viewModelScope.launch {
            val apps = try {
                PackageUtils.queryAllApps(VpnApplication.getApplication())
            } catch (t: Throwable) {
                log("load app infos", t)
                // On failure, every list keeps its previous value.
                return@launch
            }
            // The operation entries served by the remote config lead the installed apps.
            allAppInfos.value = OperationLauncher.INSTANCE.parseOperations(OperationConfig.INSTANCE.appListJsonStr) + apps
            updateAppList()
        }
    }

    /**
     * 更新app信息
     */
    fun updateAppList() {
        val disabledApps = AppPref.noProxyAppSet
        val enabledApps = ArrayList<PackageUtils.AppInfo>()
        for (app in allApps) {
            // apps in the no-proxy set are skipped unless their type is 2
            if (app.type != 2 && (disabledApps.contains(app.packageName))) continue
            enabledApps.add(app)
        }

        // This is set synchronously, so updateAppList has to run on the main thread because of
        // MutableLiveData's value setter.
        proxyAppInfos.value = enabledApps

        viewModelScope.launch {
            recommends.value = PackageUtils.getRecommendApps(allApps)
        }
    }

    companion object {
        /**
         * This is created directly rather than through a ViewModelProvider. Every caller of
         * instance or create() shares this one instance.
         */
        private val INSTANCE: AppProxyModel = AppProxyModel()
        val instance: AppProxyModel
            get() = INSTANCE

        fun create(): AppProxyModel = INSTANCE
    }
}
