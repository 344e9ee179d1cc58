/*
 * Runs a Unix-domain socket server at a file path that lets another process ask the VPN service to
 * exclude its sockets from the tunnel. Each client connects, sends one byte with a socket
 * descriptor attached, and the worker calls VpnService.protect on that descriptor. It then writes
 * back a status byte that also reports pending host or IP list changes, followed by those
 * addresses. The pending entries are marked in NetworkGuard as they are sent.
 */
package app.proxy.qos2

import android.annotation.SuppressLint
import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.system.ErrnoException
import android.system.Os
import app.net.util.NetUtils
import app.tunnel.config.RuntimePaths
import com.miderex.core.BaseVpnService
import dns.NetworkGuard
import java.io.FileDescriptor
import java.lang.reflect.Method
import java.net.InetAddress
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ProtectWorker(val appContext: Context, val vpnService: VpnService) : CoroutineScope {

    /**
     * Reflection on a hidden FileDescriptor method that yields the raw int descriptor, which
     * protect() needs; getDeclaredMethod throws at construction if the method is absent.
     */
    @SuppressLint("DiscouragedPrivateApi")
    private val fileDescriptorGetInt: Method = FileDescriptor::class.java.getDeclaredMethod("getInt\$")

    internal var sessionHolder: Job? = null

    /**
     * Read only through compareAndSet(true, true), which changes nothing and returns whether the
     * flag is still true.
     */
    private var running = AtomicBoolean(true)

    /**
     * SupervisorJob keeps one failing child from cancelling the scope; isActive in looper checks
     * this context.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    suspend fun looper() {
        val path = RuntimePaths.INSTANCE.getProtectPath(appContext)
        var localSocket = LocalSocket()
        // A leftover socket file from an earlier run would make bind fail, so it is removed first.
        path.delete()
        localSocket.bind(LocalSocketAddress(path.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
        try {
            // Messages are built lazily and not emitted
            fun logError(message: () -> String) {
            }
            fun logDebug(message: () -> String) {
            }
            // If the listening socket cannot be created, looper returns quietly and the finally
            // block closes the bound socket.
            var serverSocket: LocalServerSocket? = try {
                LocalServerSocket(localSocket.fileDescriptor)
            } catch (e: Exception) {
                return
            }
            var invokeSocket: LocalSocket? = null
            while (running.compareAndSet(true, true) && isActive) {
                try {
                    invokeSocket = serverSocket?.accept()
                } catch (e: Exception) {
                    logError { "server accept fail with e=${e.message}" }
                    // Only a bad-descriptor accept error while still running is retried: after 400
                    // ms a new server socket is wrapped around the same bound descriptor. Any
                    // other error ends looper.
                    if (e.message?.lowercase(Locale.ENGLISH)?.contains("ebadf") == true && running.compareAndSet(true,
                            true)
                    ) {
                        delay(400)
                        serverSocket = LocalServerSocket(localSocket.fileDescriptor)
                        continue
                    }
                    throw e
                }
                // read() gives -1 at end of stream; the descriptors sent with this data become
                // available through ancillaryFileDescriptors.
                val char = invokeSocket?.inputStream?.read()
                // A zero byte closes this connection, and the loop ends if running has been
                // cleared.
                if (char == 0) {
                    logDebug {
                        "start accept server=$serverSocket thread=${Thread.currentThread().id} end"
                    }
                    invokeSocket?.let { NetUtils.closeSocket(it, "invoke end") }
                    if (!running.compareAndSet(true, true)) {
                        break
                    }
                }
                val fileDescriptors = invokeSocket?.ancillaryFileDescriptors
                val size = fileDescriptors?.size
                var invokeFd: FileDescriptor? = null
                // single() accepts exactly one passed descriptor; none or several throw outside
                // the inner try, which ends looper with that error.
                invokeFd = fileDescriptors?.single()
                // Null when no connection was accepted or no descriptors came, so protect is
                // skipped and success stays false.
                val internalFd = invokeFd?.let { fileDescriptorGetInt.invoke(it) as Int }
                var success = false
                if (success.not() && internalFd != null) {
                    success = vpnService.protect(internalFd)
                }
                if (!success) {
                    logDebug { "got ascii char: ${char?.toChar()} size is $size invokeFd is $internalFd success is $success" }
                }
                // The received descriptor is this process's own copy; closing it after protect
                // keeps each request from leaking one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && invokeFd != null) {
                    try {
                        Os.close(invokeFd)
                    } catch (e: ErrnoException) {
                    }
                }
                try {
                    val currentHosts = NetworkGuard.getPendingHosts()
                    val currentIps = NetworkGuard.getPendingIps()
                    // Read and reset the change flags
                    val hostChanged = NetworkGuard.hostChanged.get()
                    NetworkGuard.hostChanged.compareAndSet(true, false)
                    val ipChanged = NetworkGuard.ipChanged.get()
                    NetworkGuard.ipChanged.compareAndSet(true, false)
                    // Reply code: entry count * 10 plus list type, or -1 when protect failed
                    if ((if (NetworkGuard.isHostMode()) currentHosts else currentIps).isEmpty() && !hostChanged && ipChanged.not()) {
                        invokeSocket?.getOutputStream()?.write(if (success) 0 else -1)
                    } else if (currentHosts.isNotEmpty() || ipChanged) {
                        // At most ten entries per reply; the rest stay pending for later requests.
                        val hosts = currentHosts.take(10)
                        // Example: 3 hosts with bypass on give 3*10+1 = 31, followed by the three
                        // raw addresses of 4 or 16 bytes each.
                        var conf = 1 * hosts.size * 10
                        if (BaseVpnService.useBypassHost) {
                            conf += 1
                        } else if (BaseVpnService.usePassHost) {
                            conf += 4
                        }
                        invokeSocket?.getOutputStream()?.write(if (success) conf else -1)
                        hosts.forEach { entry ->
                            val address = InetAddress.getByName(entry.host).address
                            invokeSocket?.getOutputStream()?.write(address, 0, address.size)
                            NetworkGuard.markSent(entry, 2)
                        }
                        logDebug {
                            "add " + (if (BaseVpnService.useBypassHost) {
                                "bypass"
                            } else {
                                "pass"
                            }) + " ip " + hosts.joinToString(separator = " ") { it.host } + "  to acl"
                        }
                        if (BaseVpnService.useBypassHost) {
                            NetworkGuard.listeners.forEach { it.onModeChanged(1) }
                        } else if (BaseVpnService.usePassHost) {
                            NetworkGuard.listeners.forEach { it.onModeChanged(4) }
                        }
                    } else if (currentIps.isNotEmpty() || hostChanged) {
                        // In mode 0 up to ten IPs are sent with list type 2 (bypass) or 5 (pass);
                        // in any other mode a lone code 3 is sent and every pending IP is marked
                        // without sending addresses.
                        if (NetworkGuard.mode == 0) {
                            val hosts = currentIps.take(10)
                            var conf = 1 * hosts.size * 10
                            if (BaseVpnService.useBypassHost) {
                                conf += 2
                            } else if (BaseVpnService.usePassHost) {
                                conf += 5
                            }
                            invokeSocket?.getOutputStream()?.write(if (success) conf else -1)
                            hosts.forEach { entry ->
                                val address = InetAddress.getByName(entry.host).address
                                invokeSocket?.getOutputStream()?.write(address, 0, address.size)
                                NetworkGuard.markSent(entry, 0)
                            }

                            logDebug { "remove bypass sent " + hosts.joinToString(separator = " ") { it.host } + "  to acl" }
                            val left = currentIps.size - hosts.size
                            if (left <= 0) {
                                logDebug { "remove all bypassed ips" }
                            }
                        } else {
                            invokeSocket?.getOutputStream()?.write(if (success) 3 else -1)
                            currentIps.forEach { entry ->
                                NetworkGuard.markSent(entry, 0)
                            }
                            logDebug { "remove all bypassed host" }
                        }
                    }
                } catch (e: Exception) {

                } finally {
                    // Each connection is closed after one request, whether or not the reply
                    // succeeded.
                    invokeSocket?.let { NetUtils.closeSocket(it, "protect worker end!") }
                }
            }
            serverSocket?.close()
            invokeSocket?.close()
        } catch (e: Exception) {
            // Passed on, so that ProtectWorkerStart sees the worker end and clears guardActive.
            throw e
        } finally {
            // Runs on every exit path; the socket file is removed by the next call before it binds
            // again.
            localSocket.close()
        }
    }
}
