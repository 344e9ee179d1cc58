package com.miderex.core

import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import app.tunnel.config.RuntimePaths
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Hands the service's tun descriptor to the native tun2socks program: it listens on the Unix
 * socket at sock_path, and each program that connects gets the current descriptor and one byte.
 */
class Tun2socksServer(private val service: BaseVpnService) {
    private val path = File(RuntimePaths.INSTANCE.getSockPath(service))
    private var socket: LocalSocket? = null
    private var server: LocalServerSocket? = null
    private var job: Job? = null

    fun start(scope: CoroutineScope) {
        // A socket file left by an earlier run would make bind fail.
        path.delete()
        val localSocket = LocalSocket()
        localSocket.bind(LocalSocketAddress(path.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
        socket = localSocket
        val server = LocalServerSocket(localSocket.fileDescriptor)
        this.server = server
        job = scope.launch(Dispatchers.IO) {
            while (isActive) {
                val client = try {
                    server.accept()
                } catch (e: IOException) {
                    break
                }
                try {
                    val fd = service.tunfd
                    if (fd != null) {
                        client.setFileDescriptorsForSend(arrayOf(fd.fileDescriptor))
                        client.outputStream.write(0)
                    }
                } catch (e: IOException) {
                    DPCore.logger.log(BaseVpnService.TAG) { "send tun fd failed: ${e.message}" }
                } finally {
                    client.close()
                }
            }
        }
    }

    suspend fun stop(scope: CoroutineScope) {
        // Shutting down the bound socket ends the blocking accept, so the job can finish.
        try {
            socket?.let { Os.shutdown(it.fileDescriptor, OsConstants.SHUT_RDWR) }
        } catch (e: ErrnoException) {
        }
        try {
            server?.close()
            socket?.close()
        } catch (e: IOException) {
        }
        server = null
        socket = null
        job?.cancelAndJoin()
        job = null
        path.delete()
    }
}
