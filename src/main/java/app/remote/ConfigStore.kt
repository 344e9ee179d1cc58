package app.remote

import app.core.module.config.remote.RemoteConfig
import app.feature.remoteconfig.client.ConfigClient
import org.json.JSONObject

/**
 * The remote config: the last fetched config, loaded from the local cache file at init and
 * replaced by each successful fetch. Reads are live; a missing section, function or key gives the
 * caller's default.
 */
object ConfigStore {
    @Volatile
    private var config = JSONObject()
    private var client: ConfigClient? = null

    fun init(client: ConfigClient) {
        this.client = client
        client.readCache()?.let { config = it }
        refresh()
    }

    /**
     * Fetches again on a background thread.
     */
    fun refresh() {
        val client = client ?: return
        Thread({
            try {
                client.fetch()?.let { config = it }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, "remote-config").start()
    }

    fun getSection(section: String, function: String): RemoteConfig =
        Section(config.optJSONObject(section)?.optJSONObject(function) ?: JSONObject())

    private class Section(private val values: JSONObject) : RemoteConfig {
        override fun getBoolean(key: String, def: Boolean) = values.optBoolean(key, def)

        override fun getDouble(key: String, def: Double) = values.optDouble(key, def)

        override fun getInt(key: String, def: Int) = values.optInt(key, def)

        override fun getString(key: String, def: String): String =
            if (values.has(key) && !values.isNull(key)) values.optString(key, def) else def
    }
}
