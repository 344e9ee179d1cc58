package app.connection

import app.proxy.service.ProxyService
import com.miderex.sdk.connection.model.AllServers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The server list (the locations the user can connect to): fetched from the server-list API,
 * kept in ConfigStore.
 */
class LocationRepository private constructor() {
    companion object {
        @JvmStatic
        val instance: LocationRepository by lazy { LocationRepository() }
    }

    private val proxyService: ProxyService by lazy { ServiceLocator.get(ProxyService::class.java) }

    // How long one fetch of the list may take; 0 or less waits without a limit.
    var timeoutMillis = 0L

    /**
     * Fetches the list in the background when nothing is stored or the stored list is stale.
     */
    fun refreshServers() {
        GlobalScope.launch(Dispatchers.IO) {
            if (getLocalAllServers() == null || ConfigStore.INSTANCE.isServerListStale() == true) {
                getAllServers()
            }
        }
    }

    /**
     * Fetches the list, trying the backup list when the main one fails; a valid list is stored.
     * Null when neither answers in time.
     */
    suspend fun getAllServers(): AllServers? {
        var servers: AllServers? = null
        for (backup in listOf(false, true)) {
            servers = try {
                if (timeoutMillis > 0) withTimeoutOrNull(timeoutMillis) { proxyService.fetchAllServers(backup) }
                else proxyService.fetchAllServers(backup)
            } catch (e: Exception) {
                null
            }
            if (AllServers.isValid(servers)) break
        }
        if (!AllServers.isValid(servers)) return null
        ConfigStore.INSTANCE.saveAllServers(servers)
        return servers
    }

    /**
     * The list stored by the last successful fetch, or null.
     */
    fun getLocalAllServers(): AllServers? = ConfigStore.INSTANCE.getAllServers()
}
