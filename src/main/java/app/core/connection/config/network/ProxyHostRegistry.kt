package app.core.connection.config.network

import java.util.concurrent.ConcurrentHashMap

/**
 * The proxy hosts the SDK has pinged or connected to.
 */
object ProxyHostRegistry {
    val hosts: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun add(host: String) {
        if (host.isNotEmpty()) hosts.add(host)
    }
}
