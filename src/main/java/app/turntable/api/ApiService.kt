package app.turntable.api

import com.app.feature.common.account.AccountInfo
import app.common.support.log.core.logger.Logger
import com.app.feature.network.client.ServiceBuilder
import com.app.feature.turntable.data.getTurntableData
import turntable.api.response.ResponseWithTime
import turntable.api.response.VerifyResult
import io.github.prototypez.appjoint.AppJoint

object ApiService {

    // 接口服务实例
    val service: TurntableApi by lazy {
        // Built once on first use, so the base URL is read only then; later changes to it are not
        // seen by this instance.
        ServiceBuilder(getTurntableData().baseUrl).create(TurntableApi::class.java)
    }

    /**
     * 获取邀请列表
     */
    suspend fun getInviteList(): ResponseWithTime<List<Any>>? {
        try {
            val accountInfo = AppJoint.service(AccountInfo::class.java)
            // 获取 androidId
            Logger.d("ApiService", "AndroidId: ${accountInfo.getAndroidId()}")
            // The token is read again on every call rather than cached.
            return service.getInviteList(getTurntableData().token)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception yields null, so callers must treat null as a failed request.
            return null
        }
    }

    /**
     * 获取验证结果
     */
    suspend fun getVerifyResult(): ResponseWithTime<VerifyResult>? {
        try {
            return service.cashOut(System.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
