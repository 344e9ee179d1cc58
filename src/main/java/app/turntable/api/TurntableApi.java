/*
 * Declares two form-encoded Retrofit POST endpoints as Kotlin suspend functions. Each one wraps
 * its body in ResponseWithTime, which adds the server_time field to the shared response envelope.
 */
package app.turntable.api;

import java.util.List;

import turntable.api.response.ResponseWithTime;
import turntable.api.response.VerifyResult;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TurntableApi {

    /**
     * The leading slash makes Retrofit resolve the path from the host of the base URL.
     */
    @FormUrlEncoded
    @POST("/api/dev/device/invite_list")
    Object getInviteList(@Field("anm") String anm, Continuation<? super ResponseWithTime<List<Object>>> continuation);

    @FormUrlEncoded
    @POST("/api/dev/device/cash_out")
    Object cashOut(@Field("client_time") long clientTime, Continuation<? super ResponseWithTime<VerifyResult>> continuation);
}
