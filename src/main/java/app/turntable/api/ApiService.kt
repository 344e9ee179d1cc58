/*
 * Wraps the turntable network API in a singleton whose two suspend calls return the server
 * response, or null when the call throws. Both use one lazily built TurntableApi client, whose
 * base URL is read from getTurntableData() on first access and then kept.
 */
package app.turntable.api

import app.core.service.base.api.AccountInfo
import app.common.support.log.core.logger.Logger
import app.network.ApiClientBuilder
import turntable.util.TurntableUtilsKt.getTurntableData
import turntable.api.response.ResponseWithTime
import turntable.api.response.VerifyResult
import app.core.module.config.service.EventLogger
import kotlin.coroutines.cancellation.CancellationException

object ApiService {

    // 接口服务实例
    val service: TurntableApi by lazy {
        ApiClientBuilder(getTurntableData().baseUrl).create(TurntableApi::class.java)
    }

    /**
     * 获取邀请列表
     */
    suspend fun getInviteList(): ResponseWithTime<List<Any>>? {
        try {
            val accountInfo = EventLogger.get(AccountInfo::class.java)
            // 获取 androidId
            Logger.d("ApiService", "AndroidId: ${accountInfo.getAndroidId()}")
            // The token is read from getTurntableData() on each call, unlike the base URL.
            return service.getInviteList(getTurntableData().token)
        } catch (e: Exception) {
            // Rethrowing cancellation lets the coroutine stop instead of the cancel becoming a
            // null result.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // Any other exception yields null, so callers must treat null as a failed request.
            return null
        }
    }

    /**
     * 获取验证结果
     */
    suspend fun getVerifyResult(): ResponseWithTime<VerifyResult>? {
        try {
            // The current time in milliseconds is the request's only argument.
            return service.cashOut(System.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
