package app.config.network

import android.net.Network
import android.net.NetworkCapabilities
import app.connection.SocketProtector
import app.stat.config.SdkContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import java.net.Socket
import java.net.SocketAddress

/**
 * A socket that, when [protect] is set, keeps its connection out of the VPN: it is protected
 * directly, or else bound to a physical network before it connects.
 */
open class ProtectedSocket(private val protect: Boolean) : Socket() {
    internal val protectMutex = Mutex()

    // Protects the socket through the hidden NetworkUtils call; false when that is not possible.
    internal fun isProtected(socket: Socket): Boolean = SocketProtector.INSTANCE.protect(socket)

    // Only cellular, Wi-Fi and Ethernet networks carry traffic outside the VPN.
    internal fun canUse(network: Network): Boolean {
        val nc = SdkContext.get().connectivityManager?.getNetworkCapabilities(network) ?: return false
        return nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    override fun connect(endpoint: SocketAddress, timeout: Int) {
        if (protect) {
            runBlocking { protectInternal(this@ProtectedSocket, endpoint) }
        }
        super.connect(endpoint, timeout)
    }
}
