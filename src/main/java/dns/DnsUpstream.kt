package dns

import java.net.InetSocketAddress

/**
 * Where the public DNS server the code names is chosen. The system property [PROPERTY]
 * ("host:port") replaces it, so a test can point the lookups at a DNS answerer on 127.0.0.1;
 * without it the code's own address is used.
 */
object DnsUpstream {
    const val PROPERTY = "app.dns.upstream"

    fun choose(host: String, port: Int): InetSocketAddress {
        val value = System.getProperty(PROPERTY)?.trim()
        if (value.isNullOrEmpty()) return InetSocketAddress.createUnresolved(host, port)
        val colon = value.lastIndexOf(':')
        return InetSocketAddress.createUnresolved(value.substring(0, colon), value.substring(colon + 1).toInt())
    }
}
