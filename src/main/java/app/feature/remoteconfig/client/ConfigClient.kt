package app.feature.remoteconfig.client

import android.content.Context
import app.core.service.network.impl.NetworkImpl
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Fetches the remote config from url and keeps the last one in the local cache file
 * <files dir>/config/remote_local_cache.conf (external files dir when there is one).
 */
class ConfigClient(
    val context: Context,
    val url: String,
    timeout: Long,
    private val signatureProvider: SignatureProvider?
) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
        .readTimeout(timeout, TimeUnit.MILLISECONDS)
        .addInterceptor(NetworkImpl.PARAMS)
        .build()

    val cacheFile: File
        get() {
            val root = try {
                context.getExternalFilesDir(null)
            } catch (e: Exception) {
                null
            } ?: context.filesDir
            val dir = File(root, "config")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return File(dir, "remote_local_cache.conf")
        }

    fun readCache(): JSONObject? = try {
        cacheFile.takeIf { it.exists() }?.readText()?.let { JSONObject(it) }
    } catch (e: Exception) {
        null
    }

    /**
     * Asks the host for the config. The reply is {"status", "msg", "data"}; a data object is the
     * config, {section: {function: {key: value}}}, and is written to the cache file. Returns null
     * when the reply holds no config.
     */
    fun fetch(): JSONObject? {
        val body = FormBody.Builder()
            .add("sign", signatureProvider?.getSignature() ?: "")
            .add("pkg", context.packageName)
            .build()
        val request = Request.Builder().url(url).post(body).build()
        val text = client.newCall(request).execute().use { it.body()?.string() } ?: return null
        val config = JSONObject(text).optJSONObject("data") ?: return null
        cacheFile.writeText(config.toString(2))
        return config
    }
}
