/*
 * Adds a pub query parameter to requests whose host differs from the SDK base host and whose path
 * lacks /pa/v3/dist (ignoring case); all other requests are forwarded unchanged. The value comes
 * from buildCommonParams, run on ConfigStore's executor and awaited with runBlocking, and an empty
 * result leaves the URL as it was. A map of device and build fields is built per instance, and its
 * n entry follows the network type observed from NetworkRepository.
 */
package app.config.network

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.config2.BaseUrlHolder
import app.config2.NetworkRepository
import app.connection.ConfigStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ParamsInterceptor : Interceptor {

    /**
     * n starts at 100 and holds that value until the first network-type update replaces it with
     * the observed Int.
     */
    val params: HashMap<String, Any> = hashMapOf(
        "u" to DeviceInfo.instance.getUuid(),
        "v" to 3501,
        "p" to DeviceInfo.instance.getPackageName(),
        "s" to DeviceInfo.instance.getCarrierCode(),
        "c" to DeviceInfo.instance.getCountry(),
        "l" to DeviceInfo.instance.getLocale(),
        "o" to Build.VERSION.SDK_INT,
        "d" to DeviceInfo.instance.getScreenSize(),
        "b" to Build.BRAND,
        "m" to Build.MODEL,
        "n" to 100
    )

    private var networkType = ""

    private val changed = AtomicBoolean(true)

    init {

        // observeForever has to be called on the main thread, hence the launch on
        // Dispatchers.Main; each new instance registers its own observer.
        GlobalScope.launch(Dispatchers.Main) {
            NetworkRepository.getInstance().networkTypeData.observeForever {
                updateNetworkType(it)
            }
        }
    }

    private fun updateNetworkType(networkType: Int){

        // Both values are Ints, so a repeated network type returns early without setting changed
        // or logging.
        if (params["n"] == networkType)
            return

        params["n"]=networkType

        changed.set(true)

        Log.i(
            Global.TAG,
            message =  {"networkType=$networkType"})
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()

        if (!params.isEmpty()) {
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

            // Both conditions must hold: a request to sdk.example, or to any host with /pa/v3/dist
            // in its path, falls through to the plain proceed at the end.
            if (originRequest.url().host() != Uri.parse(hostStr).host && !originRequest.url().encodedPath().contains("/pa/v3/dist", true)) {
                val urlBuilder: HttpUrl.Builder = originRequest.url().newBuilder().apply {
                    scheme(originRequest.url().scheme())
                    host(originRequest.url().host())
                }

                val newToken = runBlocking {
                    val commonParamList = GlobalScope.async(ConfigStore.INSTANCE.executor){
                        buildCommonParams(this@ParamsInterceptor)
                    }
                    commonParamList.await()
                }

                // A null or empty token adds nothing; otherwise pub follows any existing
                // parameters, e.g. /a?x=1 becomes /a?x=1&pub=token.
                if (!TextUtils.isEmpty(newToken)){
                    urlBuilder.addQueryParameter("pub",newToken)
                }

                val requestBuilder: Request.Builder = originRequest.newBuilder().apply {
                    // Method and body are carried over, so only the URL differs from the original
                    // request.
                    method(originRequest.method(), originRequest.body())
                    url(urlBuilder.build())
                }
                val newRequest: Request = requestBuilder.build()

                Log.i(
                    Global.TAG,
                    message =  {"through parameter interceptor=$newRequest"})

                val response = chain.proceed(newRequest)

                return response
            }
        }

        val originResponse = chain.proceed(originRequest)

        // cacheResponse() is null when the response came only from the network, in which case the
        // log prints null.
        val cacheResponse = originResponse.cacheResponse()

        Log.i(
            Global.TAG,
            message =  {"cache response code is="+cacheResponse?.code()})

        return originResponse
    }
}
