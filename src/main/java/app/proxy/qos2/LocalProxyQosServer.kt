/*
 * Probes a local proxy in two ways. forwardHttp sends an HTTP request through a SOCKS5 server over
 * a non-blocking channel, suspending on the shared ChannelMonitor until the channel can connect or
 * write. testQos checks whether the local proxy port accepts a TCP connection within a timeout. It
 * runs a delay job and a connect job on IO coroutines, with a watcher that polls an AtomicInteger,
 * and the first job to claim that integer decides the caller's result. The class also holds the
 * running drop-rate process record and the proxy that status probes use.
 */
package app.proxy.qos2

import app.net.util.NetUtils
import app.tunnel.config.RuntimePaths
import com.miderex.core.model.Proxy
import dns.ChannelMonitor
import dns.ChannelReader
import dns.ProxyEndpoint
import dns.Socks5Request
import dns.socks5Connect
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * monitor supplies the readiness waits for every channel here; without localServerResolver,
 * testQos connects to port 5070.
 */
class LocalProxyQosServer(
    internal val monitor: ChannelMonitor,
    private val localServerResolver: LocalProxyPortResolver? = null,
) {
    /** The dispatcher that the monitor's callers run on. */
    internal val dispatcher get() = monitor.dispatcher

    /** The running drop-rate server, if any. */
    internal var runner: ServerDropRate? = null

    /** The VPN server whose host the status probe asks for. */
    internal var proxy: Proxy = Proxy()

    /** The local SOCKS5 server that the HTTP probes go through. */
    internal val localAddress: SocketAddress = RuntimePaths.localSocketAddress

    /**
     * Uses the same host and port as localAddress, held as a ProxyEndpoint.
     */
    internal val proxyEndpoint =
        ProxyEndpoint(RuntimePaths.localSocketAddress.hostString, RuntimePaths.localSocketAddress.port)

    /** The native drop-rate process and the job that waits for it. */
    class ServerDropRate(val process: Process?) {
        var job: Job? = null
    }

    /**
     * Sends the HTTP request in [buffer] through the SOCKS5 server at [address] to the target of
     * [request], over [channel]: greeting, CONNECT and request go out at once. Returns [buffer]
     * holding the response, its position past the SOCKS5 replies.
     */
    internal suspend fun forwardHttp(
        request: Socks5Request,
        buffer: ByteBuffer,
        address: SocketAddress,
        channel: SelectableChannel,
    ): ByteBuffer {
        val socket = channel as SocketChannel
        socket.configureBlocking(false)
        socket.connect(address)
        // The SOCKS5 header is sized for buffer.remaining(), so the HTTP bytes follow the greeting
        // and CONNECT in one buffer; flip readies it for writing.
        val data = socks5Connect(request.request, buffer.remaining()).apply {
            put(buffer)
            flip()
        }
        // finishConnect returns false while the connect is still pending, so each round suspends
        // until OP_CONNECT is ready.
        while (!socket.finishConnect()) {
            monitor.awaitOperation(socket, SelectionKey.OP_CONNECT)
        }
        // The loop suspends on OP_WRITE only while bytes remain, so a fully written buffer ends it
        // at once.
        while (socket.write(data) >= 0 && data.hasRemaining()) {
            monitor.awaitOperation(socket, SelectionKey.OP_WRITE)
        }
        // The request bytes were already copied into data, so buffer can be cleared and reused to
        // hold the reply.
        buffer.clear()
        request.unwrap(buffer, ChannelReader(socket)) { LocalProxyDnsWait.run(this, socket) }
        return buffer
    }

    /**
     * 执行 testQos 的子任务：连接测试
     *
     * 负责实际网络连接建立过程
     *
     * @param timeout 连接超时时间（毫秒）
     * @return Boolean true=连接成功，false=连接失败
     */
    private suspend fun localProxyQosConnectJob(timeout: Int): Boolean {
        // Ref holders let the local functions and the retry loop share one result flag and one
        // channel.
        val isConnectSuccess = Ref.BooleanRef().apply { this.element = false }
        // This is one round per 500 ms, for example 3000 ms gives 6 rounds. A timeout under 500
        // gives no rounds, so the result stays false.
        val errorCount = (timeout / 500)
        val createStampETC = System.currentTimeMillis()
        var ch = Ref.ObjectRef<SocketChannel?>().apply {
            element = kotlin.runCatching { SocketChannel.open() }.getOrNull()
        }

        // 以非阻塞方式发起到本地代理端口的连接
        fun action1() {
            ch.element?.configureBlocking(false)
            // Port 5070 is used when localServerResolver is null.
            ch.element?.connect(
                InetSocketAddress("127.0.0.1", localServerResolver?.getLocalProxyPort() ?: 5070)
            )
        }

        // 关闭旧通道, 重新打开并再次发起连接
        fun reconnect() {
            ch.element?.let {
                NetUtils.closeChannel(
                    channel = it,
                    source = "${LocalProxyQosServer::class.java.simpleName}-testQos-pre-connect1"
                )
            }
            ch.element = kotlin.runCatching {
                SocketChannel.open()
            }.getOrNull()
            action1()
        }

        SafeAction.run { action1() }

        for(repeat in 0 until errorCount) {
            val pending = try {
                // finishConnect throws on a refused or closed channel; the catch opens a fresh
                // channel, reconnects, and counts the round as still pending.
                isConnectSuccess.element = ch.element?.finishConnect() ?: false
                !isConnectSuccess.element
            } catch (e: Exception) {
                SafeAction.run { reconnect() }
                true
            }
            if(!pending) { break } // 连接成功结束
            try {
                // If the wait fails, the channel is closed but kept in ch. The next finishConnect
                // on it then throws ClosedChannelException, which leads to a reconnect.
                ch.element?.let { monitor.awaitOperation(it, SelectionKey.OP_CONNECT) }
            } catch (e: Exception) {
                ch.element?.let {
                    NetUtils.closeChannel(
                        channel = it,
                        source = "${LocalProxyQosServer::class.java.simpleName}-testQos-pre-connect2"
                    )
                }
            }
            if(isConnectSuccess.element) { break }
            delay(500)
        }
        val checkChannelMessage = {
            "testQos Check channel is create : ${System.currentTimeMillis() - createStampETC}"
        }
        // The channel is closed whatever the outcome; only the fact that the connect succeeded is
        // returned.
        ch.element?.let {
            NetUtils.closeChannel(
                channel = it,
                source = "${LocalProxyQosServer::class.java.simpleName}-testQos-pre-connect3"
            )
        }
        return isConnectSuccess.element
    }

    /**
     * 执行 testQos 的子任务：延迟任务
     *
     * 负责延迟控制
     *
     * @param timeout 延迟时间（毫秒）
     * @return Boolean 固定返回 false（表示延迟任务不参与竞争获胜）
     */
    private suspend fun localProxyQosDelayJob(timeout: Int): Boolean {
        // Always returns false, so this job can never claim the winner slot.
        delay(timeout.toLong())
        return false
    }

    /**
     * 执行 testQos 的子任务：超时监控
     *
     * 负责定时检查获胜状态
     *
     * @param timeout 整体超时时间（毫秒）
     * @param winner 获胜状态收集器（AtomicInteger，共享状态）
     * @param target 目标值（当 winner.get() >= target 时表示已获胜）
     */
    private suspend fun localProxyQosTimeoutJob(timeout: Int, winner: AtomicInteger, target: Int) {
        // This polls every 100 ms, rounding up, so 250 ms gives 3 polls. It stops early once
        // winner reaches target.
        val repeat = ceil(timeout / 100f).toInt()
        loop@for(time in 0 until repeat) {
            if(winner.get() >= target) break@loop
            delay(100)
        }
        QosTimeoutReason.instance
    }

    /**
     * 测试指定端口的本地代理连接可用性
     *
     * 用于网络状态监控场景，判断指定端口的本地代理是否正常运行
     * 该方法会创建真实的 TCP 连接到 127.0.0.1:Port 进行验证
     *
     * @param timeout 检测超时时间（毫秒）
     * @return Boolean true=代理正常，false=代理异常或超时
     */
    suspend fun testQos(timeout: Int): Boolean {
        val rst = suspendCancellableCoroutine<Boolean> { continuation ->
            val winner = AtomicInteger(-1)
            var boja : Job? = null
            // Index 0 is the delay job and index 1 is the connect job. Since the delay job only
            // returns false, only the connect job can resume the caller with true.
            listOf<suspend (Int) -> Boolean>(
                ::localProxyQosDelayJob,
                ::localProxyQosConnectJob
            )
                .mapIndexed { idx, job ->
                    CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                        runCatching {
                            val rs = job.invoke(timeout)
                            // A true result claims winner by moving it from -1 to its index, so at
                            // most one job resumes the caller. Setting winner to 0 afterwards ends
                            // the watcher's poll, whose target is 0.
                            if(rs && winner.compareAndSet(-1, idx)) {
                                continuation.safeResume(idx == 1)
                                winner.set(0)
                            }
                        }
                        winner.compareAndSet(2147483647, idx)
                    }.also { boja = it }
                }.apply {
                    CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                        ::localProxyQosTimeoutJob.invoke(timeout, winner, 0)
                        // If winner holds 0 (a job won), it is marked 2147483647. If it still
                        // holds -1 (no job won), the watcher marks it the same way and resumes
                        // with false. Both jobs are cancelled afterwards.
                        winner.compareAndSet(0, 2147483647)
                        // 如果定时检测到都没返回结果, 则返回 false
                        if(winner.compareAndSet(-1, 2147483647)) {
                            continuation.safeResume(false)
                        }
                        forEach { it.cancel() }
                    }
                }

            // boja holds the last launched job, the connect job, so cancelling the caller cancels
            // that job.
            continuation.invokeOnCancellation { boja?.cancel() }
        }

        return rst
    }

    private object QosTimeoutReason { val instance : () -> Any = { "local qos timeout" } }
}
