package app.connection

import app.config.network.AesDecryptInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the SDK's Retrofit instance on the SDK host; the system property app.server.local points
 * it at a local server instead.
 */
fun NetworkTagInit(): Retrofit {
    val baseUrl = System.getProperty("app.server.local")?.trimEnd('/')?.plus("/sdk_v1/")
        ?: "https://sdk.example/sdk_v1/"
    val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(AesDecryptInterceptor())
        .build()
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(ConfigStore.INSTANCE.gson))
        .build()
}
