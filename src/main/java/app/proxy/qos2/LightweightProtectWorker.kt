/*
 * Serves a filesystem Unix socket through which clients hand over socket descriptors to be
 * exempted from the VPN. Connections are handled one at a time. Each client sends a byte with a
 * descriptor attached, and the worker calls VpnService.protect on it, closes its own copy, answers
 * with a status byte and closes the connection. The shared running flag is read only between
 * connections, so clearing it takes effect once accept returns. All sockets are closed when the
 * loop ends.
 */
package app.proxy.qos2

import android.annotation.SuppressLint
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.system.ErrnoException
import android.system.Os
import app.net.util.NetUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import java.io.File
import java.io.FileDescriptor
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

internal class LightweightProtectWorker(
    private val vpnService: VpnService,
    val unixSocketPath: File
) {
    /**
     * Stop flag. compareAndSet(true, true) below acts as a plain read that succeeds only while the
     * flag is still true.
     */
    val running: AtomicBoolean = AtomicBoolean(true)
    var serverHolder: Job? = null
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // Hidden API that returns the raw int descriptor of a FileDescriptor.
    @SuppressLint("DiscouragedPrivateApi")
    private val getIntMethod = FileDescriptor::class.java.getDeclaredMethod("getInt$")

    /**
     * Blocks on accept until the flag is cleared or a non-EBADF error occurs; cancellation
     * propagates to the caller.
     */
    suspend fun looper() {
        val localSocket = LocalSocket().apply {
            logD { "unixSocketPath->${unixSocketPath.absolutePath}" }
            // Removes any leftover socket file first, since binding to an existing path fails.
            unixSocketPath.delete()
            bind(
                LocalSocketAddress(
                    unixSocketPath.absolutePath,
                    LocalSocketAddress.Namespace.FILESYSTEM
                )
            )
        }

        var server = try {
            // Wraps the bound descriptor as a listening server; if that fails, the socket and its
            // file are removed and the loop never starts.
            LocalServerSocket(localSocket.fileDescriptor)
        } catch (e: Exception) {
            localSocket.close()
            unixSocketPath.delete()
            return
        }

        var connection: LocalSocket? = null
        try {
            while (true) {
                if (!running.compareAndSet(true, true)) {
                    server.close()
                    connection?.close()
                    return
                }
                try {
                    connection = server.accept()
                } catch (e: Exception) {
                    logD { "server accept fail with e=${e.message}" }
                    // The message is matched case-insensitively. Only on EBADF while still running
                    // is the server rebuilt on the same descriptor after 400 ms; any other error
                    // ends the loop through the outer catch.
                    val isBadFd = e.message?.lowercase(Locale.ENGLISH)?.contains(other = "ebadf") == true
                    if (isBadFd && running.compareAndSet(true, true)) {
                        delay(400)
                        server = LocalServerSocket(localSocket.fileDescriptor)
                        continue
                    }
                    throw e
                }
                val signalVal = connection?.inputStream?.read()
                // A 0 byte closes the connection and ends the loop when the flag is cleared, so a
                // client can wake the blocked accept to shut down.
                if (signalVal == 0) {
                    logD { "start accept server=$server thread=${Thread.currentThread().id} end" }
                    if (connection != null) {
                        NetUtils.closeSocket(connection, "invoke end")
                    }
                    if (!running.compareAndSet(true, true)) {
                        server.close()
                        connection?.close()
                        return
                    }
                }

                // Descriptors received with the preceding read; only the first is used.
                val descriptors = connection?.ancillaryFileDescriptors
                val fdSize = descriptors?.size
                val fdRaw = descriptors?.firstOrNull()
                // The hidden getInt$ yields the raw int that VpnService.protect expects.
                val rawFd = fdRaw?.let { getIntMethod.invoke(it) as Int }
                var protectSucceeded = false

                if (!protectSucceeded && rawFd != null) {
                    protectSucceeded = vpnService.protect(rawFd)
                }

                if (!protectSucceeded) {
                    logD {
                        "got ascii char: ${signalVal?.toChar()} size is $fdSize invokeFd is $rawFd success is $protectSucceeded"
                    }
                }

                // Closes this process's copy of the received descriptor whether protect succeeded
                // or not, ignoring close errors.
                if (Build.VERSION.SDK_INT >= 21 && fdRaw != null) {
                    try {
                        Os.close(fdRaw)
                    } catch (e: ErrnoException) {
                    }
                }
                if (connection == null) {
                    continue
                }
                // Replies 0 when the descriptor was protected, 1 otherwise.
                try {
                    // Write errors are ignored, and the connection is closed in every case.
                    connection.outputStream?.write(if (protectSucceeded) 0 else 1)
                } catch (e: Exception) {
                } finally {
                    NetUtils.closeSocket(connection, "LWProtectWorker")
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine ends as cancelled; other errors only end
            // the loop.
            if (e is CancellationException) throw e
            logD { "protect loop stopped with e=${e.message}" }
        } finally {
            // Each close is wrapped separately, so one failure does not skip the rest.
            runCatching { server.close() }
            runCatching { connection?.close() }
            runCatching { localSocket.close() }
        }
    }
}
