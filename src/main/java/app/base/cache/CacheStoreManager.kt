package app.base.cache

import app.core.module.config.remote.RemoteConfig
import app.remote.ConfigStore
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The cached remote config, one store per section and function.
 */
object CacheStoreManager {

    fun get(section: String, function: String) = Store(ConfigStore.getSection(section, function))

    class Store(private val config: RemoteConfig) {

        fun getInt(key: String, def: Int) = config.getInt(key, def)

        /**
         * The value under the key read as JSON of the given type; a missing or unreadable value
         * gives the default.
         */
        fun <T> get(key: String, type: Type, def: T): T {
            val json = config.getString(key, "")
            if (json.isEmpty()) return def
            return try {
                Gson().fromJson<T>(json, type) ?: def
            } catch (e: Exception) {
                def
            }
        }
    }
}
