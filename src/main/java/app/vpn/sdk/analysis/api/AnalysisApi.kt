package app.vpn.sdk.analysis.api

import com.miderex.sdk.analysis.model.LogConfig
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Upload of one stored connection log to its log path, and the log config (ServerConfig.logConfigUrl).
 */
interface AnalysisApi {
    @GET
    suspend fun fetchLogConfig(@Url url: String): LogConfig?

    /**
     * timeDiff is the log's age in milliseconds; nimeid is the encoded log.
     */
    @FormUrlEncoded
    @POST
    suspend fun upload(@Url url: String?, @Field("t") timeDiff: Long, @Field("nimeid") nimeid: String): Response<Unit>?
}
