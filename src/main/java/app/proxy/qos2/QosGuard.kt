/*
 * Measures proxy connection quality by sending DNS probes through a local DNS port and checking
 * name resolution on each system network. reportQuality runs testQuality rounds in a loop until
 * running turns false. After each round it hands the observer the round's rtt, jitter, median
 * latency and a flag, and interim values also arrive during a round. testQuality creates one lazy
 * probe coroutine per host slot on a single-thread dispatcher and one resolution check per network
 * on Dispatchers.IO. Probes send through forwardDns, which waits for channel readiness on the
 * shared ChannelMonitor and takes its buffers from a lazily created pool.
 */
package app.proxy.qos2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.proxy.common.Strings
import dns.ChannelMonitor
import dns.ChannelReader
import dns.DnsEndpoint
import dns.ProxyEndpoint
import dns.SmallBufferPool
import app.net.util.NetUtils
import app.tunnel.config.RuntimePaths
import com.miderex.core.model.Proxy
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

/**
 * The constructor itself does no I/O; the single-thread executor and the ChannelMonitor bound to
 * it are created as fields here.
 */
class QosGuard @Throws(IOException::class) constructor(val context: Context, val proxy: Proxy) {
    var scope: Job? = null

    private var qos: SmallBufferPool? = null
    /**
     * Every probe coroutine and the selector share this one thread, so probe bodies never run in
     * parallel with each other.
     */
    internal val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Acts as the stop switch: reportQuality, the interim updater and the UDP receive loop all
     * check it and stop once it is false.
     */
    var running = AtomicBoolean(true)
    private var hosts: ArrayList<String> = arrayListOf(
        "www.google.com",
        "www.youtube.com",
        "www.facebook.com",
        "www.pornhub.com",
        "www.instagram.com",
        "www.amazon.com",
        "www.xvideos.com",
        "www.xnxx.com",
        "www.twitter.com",
        "www.netflix.com",
        "www.whatsapp.com",
        "www.reddit.com",
    )
    private val dnsResolver: DnsEndpoint = DnsEndpoint("8.8.8.8", 53)
    internal val selector = ChannelMonitor(dispatcher)
    /**
     * Probes go to the loopback DNS port from RuntimePaths, not straight to the resolver field, so
     * each measurement passes through the local tunnel DNS.
     */
    private val localDnsAddress = InetSocketAddress("127.0.0.1", RuntimePaths.localDnsPort())

    /**
     * The pool is created on first use with capacity equal to the host count, matching one buffer
     * per concurrent probe.
     */
    internal fun getQos(): SmallBufferPool? {
        if (qos == null) {
            qos = SmallBufferPool("Qos", hosts.size)
        }
        return qos
    }
    suspend fun forwardDns(
        buffer: ByteBuffer,
        address: SocketAddress,
        channel: SelectableChannel?
    ): ByteBuffer {
        val startTime = System.currentTimeMillis()
        // The query is taken from the start of the buffer; the result is written back into the
        // same buffer, which is also the return value.
        buffer.position(0)
        when (channel) {
            is SocketChannel -> {
                channel.configureBlocking(false)
                channel.connect(address)
                val lengthPrefixed = dnsResolver.withLengthPrefix(buffer)
                // A non-blocking connect may not finish at once, so the loop suspends on
                // OP_CONNECT until finishConnect reports true.
                while (!channel.finishConnect()) {
                    selector.awaitOperation(channel, SelectionKey.OP_CONNECT)
                }
                // Partial writes are retried after OP_WRITE until the length-prefixed message is
                // fully sent; a negative write count also ends the loop.
                while (channel.write(lengthPrefixed) >= 0 && lengthPrefixed.hasRemaining()) {
                    selector.awaitOperation(channel, SelectionKey.OP_WRITE)
                }
                buffer.clear()
                dnsResolver.readResponse(
                    buffer,
                    ChannelReader(channel),
                    { QosGuardForwardWait.run(this, channel) },
                )
                NetUtils.closeChannel(channel, "${QosGuard::class.java.simpleName}-forward")
            }

            is DatagramChannel -> {
                channel.configureBlocking(false)
                selector.awaitOperation(channel, SelectionKey.OP_WRITE)
                // A send of zero bytes makes check throw IllegalStateException, which the probe's
                // catch counts as a failure.
                check(channel.send(dnsResolver.buildQuery(buffer), address) > 0)
                buffer.clear()
                while (running.get()) {
                    selector.awaitOperation(channel, SelectionKey.OP_READ)
                    val receivedAddress = channel.receive(buffer)
                    // Datagrams from any other source are dropped and the buffer cleared, so only
                    // the reply from the queried address is kept; setting running to false also
                    // ends the wait.
                    if (receivedAddress == address) {
                        break
                    }
                    buffer.clear()
                }
                buffer.flip()
                dnsResolver.handleReply(buffer)
                NetUtils.closeChannel(channel, "${QosGuard::class.java.simpleName}-forward")
            }
        }
        return buffer
    }

    /**
     * Never returns while running is true: each loop pass reports one round and starts the next,
     * and each round also emits interim values through the updater.
     */
    suspend fun reportQuality(
        observer: (jitterSec: Float, rttTimeSec: Float, latencyTimeSec: Float, failedProbeCount: Boolean) -> Unit,
    ) {
        val proxyEndpoint =
            ProxyEndpoint(proxy.host!!, proxy.port, hosts.size * 2)
        // compareAndSet(true, true) changes nothing; it only passes when running is currently
        // true.
        if (!running.compareAndSet(true, true)) return
        var rs = testQuality(
            proxyEndpoint,
            updater@{ report: (jitterSec: Float, rttTimeSec: Float, latencyTimeSec: Float, failedProbeCount: Boolean)
            -> Unit, jitter, rtt, latency, failed ->
                if (!running.get()) {
                    return@updater
                }
                report(
                    jitter,
                    rtt,
                    latency,
                    failed,
                )
            },
            report = observer,
        )
        while (true) {
            // testQuality returns [rtt, jitter, latency, flag], so index 1 goes to the jitter
            // parameter and index 0 to rtt; a flag of 1F becomes true.
            val failed = if (rs[3] == 1F) true else false
            if (!running.get()) {
                return
            }
            observer(
                rs[1],
                rs[0],
                rs[2],
                failed,
            )
            if (!running.compareAndSet(true, true)) {
                return
            }
            rs = testQuality(
                proxyEndpoint,
                updater = { report, jitter, rtt, latency, failed1 ->
                    if (!running.get()) {
                        return@testQuality
                    }
                    report(
                        jitter,
                        rtt,
                        latency,
                        failed1,
                    )
                },
                report = observer,
            )
        }
    }

    /**
     * Returns [rtt, jitter, median latency, flag], and returns [0, 1, 0, 1] at once when no usable
     * network exists, the check throws, or the proxy host is null.
     */
    suspend fun testQuality(
        proxy: ProxyEndpoint,
        updater: (report: (jitterSec: Float, rttTimeSec: Float, latencyTimeSec: Float, failedProbeCount: Boolean) -> Unit, jitterSec: Float, rttTimeSec: Float, latencyTimeSec: Float, failedProbeCount: Boolean) -> Unit,
        report: (jitterSec: Float, rttTimeSec: Float, latencyTimeSec: Float, failedProbeCount: Boolean) -> Unit
    ): List<Float> {
        try {
            if (!hasUsableNetwork()) {
                return listOf(0F, 1F, 0F, 1F)
            }
        } catch (e: Exception) {
            return listOf(0F, 1F, 0F, 1F)
        }
        if (this.proxy.host == null) {
            return listOf(0F, 1F, 0F, 1F)
        }
        val size = hosts.size
        // Starts true and becomes false only when the resolution check has failed on every
        // network; a later match sets it back to true.
        val failReason = AtomicBoolean(true)
        val tears = ArrayList<Deferred<Unit>>()
        hosts.shuffle()

        // Builds a single A-type, IN-class query reused by every probe; the trailing dot makes the
        // name absolute.
        val dnsTarget =
            Message.newQuery(
                Record.newRecord(Name.fromString("www.google.com".plus(".")), 1, 1, 120L)
            )
        val latencies = ConcurrentLinkedQueue<Int>()

        for (i in 0 until size) {
            tears.add(GlobalScope.async(dispatcher, start = CoroutineStart.LAZY) {
                // spread the probes over the test window
                delay(
                    ((20000 - 3000).toFloat() / size.toFloat() * i).toLong() + Random.nextInt(
                        3000
                    )
                )
                var expireAt = System.currentTimeMillis()
                val qosPool = getQos()!!
                // Reuses a pooled buffer when one is queued and otherwise creates one; the finally
                // block returns it to the pool.
                var buffer = (qosPool.queue.poll() ?: qosPool.create()) as ByteBuffer
                buffer.clear()

                qosPool.allocatedCount.incrementAndGet()
                var channel: DatagramChannel? = null
                // This random id is passed to start, success and failure, tying each outcome to
                // its own probe.
                val time = Random.nextLong(Long.MAX_VALUE)
                try {
                    buffer.clear()
                    buffer.put(dnsTarget.toWire())
                    proxy.start(time)
                    // A child coroutine sends interim figures 3 s after the probe starts, whether
                    // or not the probe has finished by then.
                    launch {
                        delay(3000)
                        updater(
                            report,
                            proxy.getJitter(),
                            proxy.getRtt(),
                            averageLatency(latencies),
                            failReason.get(),
                        )
                    }
                    channel = DatagramChannel.open()
                    // The whole exchange gets 10 s; if it overruns, TimeoutCancellationException
                    // is thrown and the probe is counted as failed.
                    buffer = withTimeout(10000) {
                        forwardDns(buffer, localDnsAddress, channel)
                    }
                    buffer.compact().flip()
                    buffer.position(0)
                    // Parsing the reply as a DNS Message checks it; a malformed reply throws
                    // before success is recorded.
                    Message(buffer)
                    proxy.success(time)
                    latencies.add((System.currentTimeMillis() - expireAt).toInt())

                } catch (e: Exception) {
                    // withTimeout throws a CancellationException subclass; a 10 s timeout still
                    // counts as a failure, while other cancellations skip proxy.failure.
                    if (e !is CancellationException || e is TimeoutCancellationException) {
                        proxy.failure(time)
                    }
                } finally {
                    getQos()?.release(buffer)
                    channel?.let { NetUtils.closeChannel(it, "unknown") }
                }
                // Pads each probe to about 20 s from its start, so a fast reply does not end the
                // coroutine early.
                delay(Math.max(20000 - (System.currentTimeMillis() - expireAt), 0))

            })
        }
        val connectivity = NetUtils.getConnectivityManager(context)
        val allNetworks = connectivity?.allNetworks ?: arrayOf()
        // Counts failed network checks; when it reaches the number of networks, the flag is
        // cleared.
        val count = AtomicInteger(0)
        for (networkTarget in allNetworks) {
            tears.add(
                GlobalScope.async(
                    context = Dispatchers.IO,
                    start = CoroutineStart.LAZY
                ) {
                    // resolve the test host through this network and expect the tunnel's address
                    var expireAt = System.currentTimeMillis()
                    try {
                        val byName =
                            networkTarget.getByName(Strings.unscramble("VB2LIGHT"))
                        var inetAddress: InetAddress? = null
                        // Only an exact match against this fixed address literal counts; any other
                        // address is turned into an exception below.
                        if (byName.hostAddress == "172.19.0.3") {
                            inetAddress = byName
                        }
                        if (inetAddress == null) {
                            throw IllegalArgumentException("not the correct dns ip")
                        }
                        failReason.set(true)
                    } catch (e: Exception) {
                        val reTryCount = count.incrementAndGet()
                        if (reTryCount >= allNetworks.size) {
                            failReason.set(false)
                        }
                    }
                    delay(Math.max(20000 - (System.currentTimeMillis() - expireAt), 0))
                })
        }
        select<Unit> {
            // Each deferred is registered through onAwait, and select resumes as soon as the first
            // one completes; the others are not awaited here.
            tears.forEach {
                it.onAwait {
                }
            }
        }
        return listOf(proxy.getRtt(), proxy.getJitter(), averageLatency(latencies), if (failReason.get()) 1F else 0F)
    }

    /**
     * Returns the element at index size/2 of the sorted samples, or -1 when there are none; [30,
     * 10, 20] gives 20, and [10, 20, 30, 40] gives the upper middle value 30.
     */
    fun averageLatency(elements: ConcurrentLinkedQueue<Int>): Float {
        val sorted = elements.sorted()
        val median = sorted.getOrNull(elements.size / 2)
        return median?.toFloat() ?: -1F
    }

    /**
     * Returns true as soon as any network reports one of the listed transports, and false when the
     * manager is null or no network qualifies.
     */
    fun hasUsableNetwork(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityManager?.allNetworks?.forEach { network ->
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val capabilities = connectivityManager?.getNetworkCapabilities(network)

            val hasCellular =
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
            //wifi
            val hasWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            val hasEthernet =
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
            // Wi-Fi Aware is checked only on API 26 and above, and LoWPAN only on API 27 and
            // above, because those transport constants do not exist before then.
            val hasWifiAware =
                (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.O)) && capabilities?.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI_AWARE
                ) == true
            val hasBluetooth =
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) == true
            val hasLowPan =
                (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.O_MR1)) && capabilities?.hasTransport(
                    NetworkCapabilities.TRANSPORT_LOWPAN
                ) == true
            if (hasCellular || hasWifi || hasEthernet || hasWifiAware || hasBluetooth || hasLowPan) {
                return true
            }
        }
        return false
    }
}
