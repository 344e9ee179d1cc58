package analyze.api

import api.response.model.ApiResponse
import app.browser.tab.JsCheckData
import app.browser.tab.JsScriptData
import app.browser.tab.UserInfo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The analysis-script service: which check a page needs, one script's update, and the scripts
 * changed since a time.
 */
interface SyncApi {

    @GET("/api/script/check_type")
    suspend fun requestCheckType(@Query("id") id: String): ApiResponse<JsCheckData>

    @GET("/api/script/update_info")
    suspend fun requestUpdateInfo(@Query("id") id: String): ApiResponse<JsScriptData>

    @GET("/api/script/update_list")
    suspend fun getUpdateList(@Query("time") time: Long): ApiResponse<List<UserInfo>>
}
