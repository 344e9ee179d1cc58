package browser.network.retrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Retrofit client on one domain with Gson bodies. The system property app.server.local, when
 * set, takes the domain's place (the local server).
 */
class RetrofitClient(domain: String) {

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("app.server.local", domain))
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
