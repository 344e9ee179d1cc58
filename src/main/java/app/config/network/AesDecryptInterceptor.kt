/*
 * Rewrites SDK-host responses whose Content-Type is application/lightsail-encrypted: the raw body
 * goes through Coder.decodeAsync on the calling thread and is replaced by the decoded text,
 * labelled as UTF-8 JSON. Requests to other hosts, and SDK-host responses with another content
 * type or no body, pass through untouched.
 */
package app.config.network

import android.net.Uri
import app.config2.BaseUrlHolder
import app.stat.config.SdkContext
import com.miderex.sdk.Coder
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody

class AesDecryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()

        // A null held base URL, or one without the default prefix, is overwritten with the
        // default, so later calls see the same base.
        var hostStr: String?
        if (BaseUrlHolder.baseUrl?.startsWith("https://sdk.example/sdk_v1/") == true) {
            hostStr = BaseUrlHolder.baseUrl
        } else {
            hostStr = "https://sdk.example/sdk_v1/"
            val newHost = StringBuilder(hostStr)
            if (!newHost.endsWith("/")) {
                newHost.append("/")
            }
            hostStr = newHost.toString()
            BaseUrlHolder.baseUrl = hostStr
        }


        // Only hosts are compared, so any scheme or path on that host qualifies.
        if (originRequest.url().host() == Uri.parse(hostStr).host) {
            val response = chain.proceed(originRequest)
            val contentType = response.header("Content-Type")
            if (contentType=="application/lightsail-encrypted") {
                val responseBody = response.body()

                if (responseBody != null) {
                    // bytes() consumes the body stream, so the original body cannot be reused and
                    // must be replaced below.
                    val byteArray = responseBody.bytes()

                    var result = ""
                    // runBlocking holds the OkHttp thread until the decode finishes; a null result
                    // becomes an empty body instead of an error.
                    runBlocking {
                        val before = String(byteArray).trim()
                        result = Coder.decodeAsync(SdkContext.getInstance().context, before, null).await() ?: ""
                        Log.i(
                            Global.TAG,
                            { "before=${String(byteArray)} \ndecode after is $result" })
                    }

                    val jsonMediaType = MediaType.get("application/json;charset=utf-8")

                    val responseBuilder = response.newBuilder()
                    responseBuilder.body(ResponseBody.create(jsonMediaType, result.trim()))
                    responseBuilder.header("Content-Type","application/json;charset=utf-8")

                    return responseBuilder.build()
                }
            }
            return response
        } else {
            return chain.proceed(originRequest)
        }
    }
}
