/*
 * Calls the invite backend and reduces each reply to a Pair of outcome and text. Every request
 * goes through getService, which builds the InviteApi on first use and reuses it afterwards. Most
 * requests identify the account through withChecksumPrefix. Replies are logged with message,
 * status and data, and exceptions become false or null plus the exception message.
 */
package app.invite.api

import app.analytics.VpnTestLogger
import app.device.ad.DeviceRegistrar
import kotlin.coroutines.cancellation.CancellationException

object ApiService {
    /**
     * Built on first access by ApiServiceCreator; Kotlin's default lazy mode synchronizes that
     * first build.
     */
    private val lazyService: Lazy<InviteApi> = lazy(ApiServiceCreator)


    fun logDebug(any: Any?) {
        VpnTestLogger.instance.log("---net", any.toString())
    }


     suspend  fun regInviteUser(): Pair<Boolean, String> {
        return try {
            val apiResponse = getService().regInviteUser(withChecksumPrefix(), "lion")
            logDebug("regInviteUser:${apiResponse.message}${apiResponse.status}${apiResponse.data}")
            // Status 600 counts as success alongside isSuccess; the text is the status, a colon,
            // then the message.
            Pair(
                apiResponse.isSuccess || apiResponse.status == 600,
                "${apiResponse.status}:${apiResponse.message}",
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Errors other than cancellation never reach callers: they become false plus the message, or an empty string
            // if there is none.
            e.printStackTrace()
            logDebug("regInviteUser:${e.message}")
            Pair(false, e.message ?: "")
        }
    }




    suspend  fun bindInviteCode(inviteCode: String): Pair<Boolean, String> {
        return try {
            val apiResponse = getService().bindInviteCode(
                withChecksumPrefix(),
                "lion",
                inviteCode
            )
            logDebug("bindInviteCode:${apiResponse.message}${apiResponse.status}${apiResponse.data}")
            // Unlike the other calls, the text here holds only the status code.
            Pair(apiResponse.isSuccess, "${apiResponse.status}")
        } catch (e: Exception) {
            e.printStackTrace()
            logDebug("bindInviteCode:${e.message}")
            Pair(false, e.message ?: "")
        }

    }


    suspend fun getInviteInfo(): Pair<InviteInfo?, String> {
        return try {
            val apiResponse = getService().getInviteInfo(withChecksumPrefix(), "lion")
            logDebug("getInviteInfo:${apiResponse.message}${apiResponse.status}${apiResponse.data}")
            Pair(apiResponse.data, "${apiResponse.status}:${apiResponse.message}")
        } catch (e: Exception) {
            e.printStackTrace()
            logDebug("getInviteInfo:${e.message}")
            // A missing message becomes the text "null" here, because toString is called on the
            // nullable message.
            Pair(null, e.message.toString())
        }
    }


    // Prefixes the id with the first two hex digits of a simple rolling hash of it
    fun withChecksumPrefix(accountId: String = DeviceRegistrar.INSTANCE.accountId): String {
        if (accountId.isEmpty()) {
            return accountId
        }
        var hash = 0L
        // For "ab": 'a' gives 97, then 97*31+98+1 = 3106, which is hex c22, so the result is
        // "c2ab"; Long overflow wraps silently.
        accountId.forEachIndexed { index, c ->
            hash = hash * 31 + c.code + index

        }


        // Takes the leading two hex digits; a wrapped negative hash prints as 16 hex digits and
        // its first two are used.
        return "%02x".format(hash).substring(
            0,
            2
        ) + accountId
    }
    fun getService(): InviteApi {
        return lazyService.value
    }


    suspend fun getVerifyResult(): Pair<ServerVerifyResult?, String> {

        return try {
            // Sends a fixed 0 and no account id.
            val apiResponse = getService().getComState(0)
            logDebug("getVerifyResult:${apiResponse.message}${apiResponse.status}${apiResponse.data}")
            Pair(apiResponse.data, "${apiResponse.status}:${apiResponse.message}")
        } catch (e: Exception) {
            e.printStackTrace()
            logDebug("getVerifyResult:${e.message}")
            Pair(null, e.message.toString())
        }
    }

}
