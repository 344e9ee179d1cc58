package app.proxy.service

import com.miderex.sdk.connection.model.AllServers
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit interface of the server list: the list comes from the SDK host's /pa/v3/dist, the
 * backup list from the same path with backup=true.
 */
interface ProxyService {
    @GET("pa/v3/dist")
    suspend fun fetchAllServers(@Query("backup") backup: Boolean): AllServers?
}
