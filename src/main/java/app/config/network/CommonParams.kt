package app.config.network

import app.stat.config.SdkContext
import com.miderex.sdk.Coder
import org.json.JSONObject

/**
 * The "pub" token that ParamsInterceptor adds to requests for other hosts: the interceptor's
 * common params (device, version, network type) as JSON, encoded with the SDK codec on one line.
 */
fun buildCommonParams(interceptor: ParamsInterceptor): String? {
    val json = JSONObject(interceptor.params as Map<*, *>).toString()
    return Coder.encodeSync(SdkContext.provider.getInstance().getContext(), json, "pub", true)
}
