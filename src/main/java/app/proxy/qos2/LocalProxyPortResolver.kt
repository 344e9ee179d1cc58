package app.proxy.qos2

/**
 * Tells [LocalProxyQosServer] the port of the local proxy; null keeps its default.
 */
interface LocalProxyPortResolver {
    fun getLocalProxyPort(): Int?
}
