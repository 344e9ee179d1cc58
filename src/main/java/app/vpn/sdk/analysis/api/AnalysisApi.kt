package app.vpn.sdk.analysis.api

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Upload of one stored connection log to its log path.
 */
interface AnalysisApi {
    /**
     * timeDiff is the log's age in milliseconds; nimeid is the encoded log.
     */
    @FormUrlEncoded
    @POST
    suspend fun upload(@Url url: String?, @Field("t") timeDiff: Long, @Field("nimeid") nimeid: String): Response<Unit>?
}
