/*
 * Binds a socket to the first Android network that canUse accepts, holding protectMutex so calls
 * sharing that mutex run one at a time. A socket that isProtected reports as done is left
 * untouched. A bind failure is rethrown, and finding no usable network throws SocketException.
 */
package app.config.network

import android.net.Network
import app.stat.config.SdkContext
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.net.SocketException
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

@Throws(Exception::class)
internal suspend fun ProtectedSocket.protectInternal(socket: Socket, address: SocketAddress) =
    protectMutex.withLock {
        // After 3000 ms the block is cancelled and null is returned instead of throwing; withLock
        // still releases the mutex.
        withTimeoutOrNull(3000) {
            //double protection directly
            if (isProtected(socket)) {
                return@withTimeoutOrNull
            }
            var usedNetwork: Network? = null
            val connectivityManager = SdkContext.get().connectivityManager

            connectivityManager?.allNetworks?.also {
                val availableNetworks = it.filter { network -> canUse(network) };
                {
                    "get all available networks=" + availableNetworks.joinToString(" ")
                }
                if (availableNetworks.isNotEmpty()) {
                    // Only the first usable network is tried, with no fallback to the others.
                    availableNetworks.firstOrNull()?.also { network ->
                        try {
                            if (!socket.isClosed) {
                                network.bindSocket(socket)
                            }
                        } catch (e: Exception) {
                            {
                                "${(address as? InetSocketAddress)?.hostString} failed to bind"
                            }
                            throw e
                        }
                        // Set even when the socket was already closed, so that case does not
                        // raise the exception below.
                        usedNetwork = network
                    }
                }
            }

            // Also reached when connectivityManager or allNetworks is null, or no network passes
            // canUse.
            if (usedNetwork == null) {
                { "no available network" }
                throw SocketException("no available network")
            }
        }
    }
