/*
 * Declares Retrofit endpoints for invite features: a server state check, invite info lookup,
 * invite code binding and invite user registration. Each one posts form fields and takes a
 * Continuation, so it runs as a suspending call and returns an ApiResponse. DefaultImpls lets
 * callers leave out biz_type.
 */
package app.invite.api;

import api.response.model.ApiResponse;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 邀请相关的接口
 */
public interface InviteApi {

    /**
     * 获取服务器状态的方法
     */
    @FormUrlEncoded
    @POST("/api/vpn-api/com/get_state")
    Object getComState(@Field("tmf") int tmf, Continuation<? super ApiResponse<ServerVerifyResult>> continuation);

    /**
     * 获取邀请信息的方法
     */
    @FormUrlEncoded
    @POST("/api/vpn-api/user/info")
    Object getInviteInfo(@Field("naid") String naid, @Field("biz_type") String bizType, Continuation<? super ApiResponse<InviteInfo>> continuation);

    /**
     * 绑定邀请码的方法
     */
    @FormUrlEncoded
    @POST("/api/vpn-api/user/bind_invite")
    Object bindInviteCode(@Field("naid") String naid, @Field("biz_type") String bizType, @Field("code") String code, Continuation<? super ApiResponse<Object>> continuation);


    /**
     * 注册邀请用户的方法
     */
    @FormUrlEncoded
    @POST("/api/vpn-api/user/reg")
    Object regInviteUser(@Field("naid") String naid, @Field("biz_type") String bizType, Continuation<? super ApiResponse<Object>> continuation);

    /**
     * Default argument handling: biz_type falls back to "lion".
     */
    public static final class DefaultImpls {

        /**
         * Bit 2 of the mask stands for the omitted bizType and replaces it with "lion", while the
         * other arguments pass through unchanged. A non-null superCall always throws.
         */
        public static Object bindInviteCode$default(InviteApi api, String naid, String bizType, String code, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bindInviteCode");
            } else {
                if ((mask & 2) != 0) {
                    bizType = "lion";
                }

                return api.bindInviteCode(naid, bizType, code, continuation);
            }
        }

        /**
         * This works the same as bindInviteCode$default: mask 2 sets bizType to "lion" before the
         * interface method is called.
         */
        public static Object getInviteInfo$default(InviteApi api, String naid, String bizType, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInviteInfo");
            } else {
                if ((mask & 2) != 0) {
                    bizType = "lion";
                }

                return api.getInviteInfo(naid, bizType, continuation);
            }
        }

        /**
         * This works the same way for registration: mask 2 sets bizType to "lion", and any other
         * mask leaves the value given by the caller.
         */
        public static Object regInviteUser$default(InviteApi api, String naid, String bizType, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: regInviteUser");
            } else {
                if ((mask & 2) != 0) {
                    bizType = "lion";
                }

                return api.regInviteUser(naid, bizType, continuation);
            }
        }
    }
}
