/*
 * Suspend function object that trims the JSON text and parses it with the shared Gson into the
 * type given by AllServersTypeToken.
 */
package app.connection.selection

import app.connection.AllServersTypeToken
import app.connection.ConfigStore
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope

class AllServersParser(
    private val json: String?
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(p1: CoroutineScope): Any? {
        val gson: Gson = ConfigStore.INSTANCE.gson
        return gson.fromJson(
            json?.let { it.trim() },
            AllServersTypeToken().type
        )
    }
}
