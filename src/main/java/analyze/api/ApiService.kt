/*
 * Lazily builds a Retrofit SyncApi for the configured domain and wraps three suspend requests so
 * each yields the response data only when isSuccess() is true. setDomain must run before any
 * request; until then api is null and every request returns null. Changing the domain discards the
 * cached instance, so the next api read builds a client for the new domain.
 */
package analyze.api

import app.browser.tab.JsCheckData
import app.browser.tab.JsScriptData
import app.browser.tab.UserInfo
import browser.network.retrofit.RetrofitClient

object ApiService {

    private var baseDomain: String? = null
    private var cachedApi: SyncApi? = null

    /**
     * Creates the instance on the first read after a domain is set and reuses it until setDomain
     * changes the domain.
     */
    val api: SyncApi?
        get() {
            val domain = baseDomain ?: return null
            var inst = cachedApi
            if (inst == null) {
                inst = RetrofitClient(domain)
                    .create(SyncApi::class.java)
                cachedApi = inst
            }
            return inst
        }

    fun setDomain(domain: String) {
        if (domain != baseDomain) {
            cachedApi = null
        }
        baseDomain = domain
    }


    suspend fun requestCheckType(id: String): JsCheckData? {
        try {
            val response = api?.requestCheckType(id)
            return if (response?.isSuccess() == true) response.data else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    suspend fun requestUpdateInfo(id: String): JsScriptData? {
        try {
            val response = api?.requestUpdateInfo(id)
            return if (response?.isSuccess() == true) response.data else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    suspend fun requestUpdateList(id: Long): List<UserInfo>? {
        try {
            val response = api?.getUpdateList(id)
            return if (response?.isSuccess() == true) response.data else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
