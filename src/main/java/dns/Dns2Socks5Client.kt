/*
 * Answers DNS queries from the VPN tunnel. Bypassed hosts are resolved locally or by a direct
 * datagram; all other queries go through SOCKS5 endpoints using the framing of remoteDns.
 * processQuery parses the query, answers listed ad hosts with NXDOMAIN, and picks a path:
 * localResolved for bypassed hosts, or resolveCoroutine and then resolveWithFallback for the rest.
 * resolveWithFallback drives concreteDnsJob, which calls forward. Before it is returned, each
 * answer is rewritten to keep only its CNAME chain and one A record, with new TTLs. The counters
 * udpFailures and maxUdpFailures decide UDP versus TCP across calls, and every channel wait goes
 * through selectorHelper on one single-thread dispatcher.
 */
package dns

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withTimeout
import app.net.util.NetUtils
import org.xbill.DNS.AAAARecord
import org.xbill.DNS.ARecord
import org.xbill.DNS.CNAMERecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.SocketAddress
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * Implementing CoroutineScope lets send2Local launch its probe on the same single-thread
 * dispatcher used for channel waits.
 */
class Dns2Socks5Client(
    internal val vpnService: BaseVpnService,
    private val context: Context,
    private val localResolver: suspend (String) -> Array<InetAddress>?,
    private val remoteDns: DnsEndpoint,
    internal val socks5Server: SocketAddress,
    internal val usSocks5Server: SocketAddress,
    hosts: HostsFileParser,
    internal var hostPattern: Regex?,
    private var proxy: Proxy,
    getHost: (String, String) -> List<String>,
    insertHost: (String, String, List<String>) -> Unit,
    internal val logHost: (String) -> Unit
) : CoroutineScope {
    /**
     * One worker thread backs both coroutineContext and the ChannelMonitor, so selector waits and
     * launched coroutines share that thread.
     */
    internal val scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * forward's UDP receive loop keeps waiting only while this is true; clearing it ends the loop
     * after the current wait returns.
     */
    internal var active = true
    var enabled = false
    internal val selectorHelper = ChannelMonitor(scope)
    @JvmField
    internal val requestCount = AtomicInteger(0)
    /**
     * Created on first use; send2Local takes a buffer from it for each probe and returns it
     * afterwards.
     */
    private val bufferPool by lazy { PacketLabel() }
    /**
     * While udpFailures is not above maxUdpFailures, resolveWithFallback tries UDP first;
     * otherwise it tries TCP first.
     */
    var udpFailures = AtomicInteger(0)
    var maxUdpFailures = AtomicInteger(3)
    /**
     * concreteDnsJob calls start before each attempt, success after a response parses, and failure
     * on errors other than cancellation, always with -1L.
     */
    var idleTimer: ProxyEndpoint? = null

    /** When set, resolveCoroutine sends every query that is not bypassed to the remote resolver. */
    var remoteOnly = false

    /** The tunnel's address families: the tun device carries IPv4 only (BaseVpnService.establishVpn). */
    internal val config = Config()

    class Config(var ipv6Enabled: Boolean = false)

    /**
     * Each read builds a fresh Job with no parent, so launched coroutines share the dispatcher but
     * not a common job.
     */
    override val coroutineContext: CoroutineContext
        get() = scope + Job()

    /**
     * Returns the response buffer, the queried name and whether resolution succeeded. A query that
     * does not parse is forwarded raw over UDP to socks5Server, with an empty name and success
     * false.
     */
    suspend fun processQuery(id: Long, query: ByteBuffer): Triple<ByteBuffer, String?, Boolean> {
        val request = try {
            Message(query)
        } catch (e: IOException) {
            return Triple(forward(query, socks5Server, isTcp = false), "", false)
        }

        // blockAds and allowLocal stay true in this method, so the ad check always runs and the
        // local lookup depends only on hasNetworkTransport.
        var hostname = ""
        var allowLocal = true
        var blockAds = true
        var bypassed = false
        var keepResponse = false
        var success = true
        val result = supervisorScope {
            // toString(true) drops the trailing dot, so the name compares directly with
            // googleAdHosts and the host lists.
            hostname = request.question.name.toString(true)
            logHost(hostname)
            if (blockAds && hostname in googleAdHosts) {
                keepResponse = true
                // The query buffer is cleared and reused for the NXDOMAIN answer; keepResponse
                // makes the method return it without the rewrite below.
                return@supervisorScope buildResponse(request, emptyList(), result = query.apply { clear() }, rCode = Rcode.NXDOMAIN)
            }
            bypassed = shouldBypass(hostname)
            if (bypassed) {
                // The original query buffer receives the answer. If localResolved yields null, the
                // raw query goes over UDP through usSocks5Server instead.
                localResolved(
                    CompletableDeferred(query),
                    request,
                    hostname,
                    query,
                    allowLocal && hasNetworkTransport()
                ) ?: forward(query, usSocks5Server, false)
            } else {
                // resolveCoroutine answers what it can itself and sends the rest through resolveWithFallback.
                val ok = Ref.BooleanRef().apply { element = true }
                // Fresh references are passed and only ok is read back. When resolveCoroutine
                // returns null, resolveWithFallback answers, and its success flag is ignored.
                val response = resolveCoroutine(request, Ref.BooleanRef(), Ref.BooleanRef(), Ref.ObjectRef(), query, ok,
                    Ref.BooleanRef(), Ref.BooleanRef(), System.currentTimeMillis())
                success = ok.element
                response ?: resolveWithFallback(request, query, socks5Server).first
            }
        }
        // Names containing these markers, and ad answers, are returned as produced, skipping the
        // chain and TTL rewrite.
        if (hostname.contains("LIGHTVB2") || hostname.contains("VB2LIGHT") || keepResponse) {
            return Triple(result, hostname, success)
        }

        // compact then flip moves the unread bytes to index 0 and limits the buffer to them, so
        // Message parses from the start.
        result.compact().flip()
        val newRequest = Message(result)
        val answerRecords = newRequest.getSectionArray(Section.ANSWER).toList()
        val questionRecords = newRequest.getSectionArray(Section.QUESTION)
        // Keeps only question records that repeat the first question's name; any others are
        // removed from the response.
        for (questionRecord in questionRecords) {
            if (questionRecord.name.toString(true) != newRequest.question.name
                    .toString(true)
            )
                newRequest.removeRecord(questionRecord, Section.QUESTION)
        }
        // Walks the CNAME chain from the queried name. For example, a.com CNAME b.net and b.net
        // CNAME c.org give requestedHosts [a.com, b.net, c.org] and canonicalName c.org. Each
        // match is removed from cnameRecords, so a looping chain still ends.
        val requestedHosts = mutableListOf<String>(hostname)
        val cnameRecords = answerRecords.filterIsInstance<CNAMERecord>().toMutableList()
        var canonicalName = hostname
        while (cnameRecords.find { it.name.toString(true) in requestedHosts }
                ?.also {
                    cnameRecords.remove(it)
                    requestedHosts.add(it.alias.toString(true))
                    canonicalName = it.alias.toString(true)
                } != null) {
            // Seek for the canonical name.
        }

        // Fix TTL.
        val ttlJitter = Random.nextLong(1800L)
        // nextLong(1800) yields 0 to 1799, so the new TTL lies between 1800 and 3599 seconds; a
        // jitter of 500 gives 2300.
        val expiredTime = ttlJitter + 1800
        var resolved = false
        // The first pass removes CNAMEs owned by names off the chain, such as an unrelated x.com
        // CNAME y.com.
        for (answerRecord in answerRecords) {
            when (answerRecord) {
                is CNAMERecord -> {
                    // Drop CNAME records outside the chain.
                    if (answerRecord.name.toString(true) !in requestedHosts)
                        newRequest.removeRecord(answerRecord, Section.ANSWER)
                }
            }
        }
        // CNAMEs on the chain are re-added with the new TTL. Only the first A record owned by the canonical
        // name is kept, and every other A record is removed. Records of other types keep their own
        // TTL.
        for (answerRecord in answerRecords) {
            when (answerRecord) {
                is CNAMERecord -> {
                    // Every CNAME is removed; those on the chain come back with expiredTime, so
                    // the chain survives with a uniform TTL.
                    newRequest.removeRecord(answerRecord, Section.ANSWER)
                    if (answerRecord.name.toString(true) in requestedHosts) newRequest.addRecord(
                        CNAMERecord(
                            answerRecord.name,
                            answerRecord.dClass,
                            expiredTime,
                            answerRecord.alias
                        ),
                        Section.ANSWER
                    )
                }

                is ARecord -> {
                    val name = answerRecord.name.toString(true)
                    // If c.org has two A records, the first is kept with expiredTime and the
                    // second is dropped. A records of other names are always removed, so when the
                    // canonical name has none, no A record remains. AAAA and other records are not
                    // touched.
                    if (!resolved && canonicalName == name) {
                        resolved = true

                        newRequest.removeRecord(answerRecord, Section.ANSWER)
                        newRequest.addRecord(
                            ARecord(
                                answerRecord.name,
                                answerRecord.dClass,
                                expiredTime,
                                answerRecord.address
                            ),
                            Section.ANSWER
                        )
                        // NetworkGuard receives the original TTL of the record, not expiredTime,
                        // plus whether the queried name is on the bypass/pass list; a true result
                        // triggers send2Local.
                        if (BaseVpnService.useBypassHost || BaseVpnService.usePassHost) {
                            val addOrUpdate = isBypassHost(hostname)
                            val hostname1 = answerRecord.address.hostAddress
                            if (NetworkGuard.check(
                                    hostname,
                                    hostname1,
                                    answerRecord.ttl,
                                    addOrUpdate
                                )
                            ) {
                                send2Local()
                            }
                        }


                    } else {
                        newRequest.removeRecord(answerRecord, Section.ANSWER)
                    }

                }
            }
        }

        // The rebuilt message is written from index 0 of the same buffer and flipped for the
        // caller.
        result.clear()
        result.put(newRequest.toWire()).flip()
        return Triple(result, hostname, success)
    }

    /**
     * Resolves through [dnsAddress], retrying once over the other transport.
     */
    suspend fun resolveWithFallback(
        oldRequest: Message,
        source: ByteBuffer,
        dnsAddress: SocketAddress,
    ): Pair<ByteBuffer, Boolean> {
        // Every failed UDP try adds one in concreteDnsJob and one here. From 0 versus 3, two UDP
        // failures that TCP recovered from leave 4, so later calls start with TCP. A failed TCP
        // first try raises maxUdpFailures instead, which can switch back to UDP.
        val isUdp = udpFailures.get() <= maxUdpFailures.get()
        var result: ByteBuffer? = concreteDnsJob(source, dnsAddress, isUdp)
        if (result != null)
            return Pair(result, true)
        if (isUdp)
            udpFailures.incrementAndGet()
        else
            maxUdpFailures.incrementAndGet()
        // forward reuses the buffer for the reply, so the request is written back from oldRequest
        // before the retry.
        source.clear()
        source.put(oldRequest.toWire())
        source.flip()
        result = concreteDnsJob(
            source, dnsAddress, if (isUdp) {
                false
            } else {
                true
            }
        )
        if (result != null)
            return Pair(result, true)
        // After both transports fail, the counter tied to the first transport's opposite is raised
        // again, and a SERVFAIL answer is built.
        if (isUdp)
            maxUdpFailures.incrementAndGet()
        else
            udpFailures.incrementAndGet()
        source.clear()
        // The SERVFAIL keeps the request's id and question, is written into source, and is
        // returned with false.
        val errResponse = prepareDnsResponse(oldRequest)
        errResponse.header.rcode = Rcode.SERVFAIL
        source.put(errResponse.toWire()).flip()
        return Pair(source, false)
    }

    /**
     * Sends the query once with a timeout; returns null on failure.
     */
    suspend fun concreteDnsJob(
        query: ByteBuffer,
        socks5Server: SocketAddress,
        isUdp: Boolean
    ): ByteBuffer? {
        // forward reads the reply into the same buffer it sends from, so response and query are
        // one object.
        var response = query
        query.position(0)
        try {
            idleTimer?.start(-1L)
            // Bounded by 10 seconds; isUdp false means forward uses its TCP path.
            response = withTimeout(10000L) {
                forward(response, socks5Server, !isUdp)
            }
            response.compact().flip()
            response.position(0)
            // Parsing validates the response and moves the position to its end.
            Message(response)
            // Parsing leaves position at the end of the message; using it as the limit drops any
            // trailing bytes.
            response.limit(response.position())
            response.position(0)
            idleTimer?.success(-1L)
            return response
        } catch (e: Exception) {
            // A cancellation is not reported to idleTimer as a failure, but on UDP it still raises
            // udpFailures.
            if (e !is CancellationException) {
                idleTimer?.failure(-1L)
            }
            // Only UDP attempts raise udpFailures here; a failed TCP attempt leaves the counters
            // to resolveWithFallback.
            if (isUdp)
                udpFailures.incrementAndGet()
        }
        return null
    }

    /**
     * Resolves [hostname] with the local resolver, or over a datagram socket when that yields nothing.
     *
     * @param query The original request.
     * @param hostname The hostname.
     * @param source A buffer that receives the response.
     * @param resolveLocally Whether the local resolver is tried first.
     * @return The response buffer, or null on failure.
     */
    suspend fun localResolved(
        pending: Deferred<ByteBuffer>,
        query: Message,
        hostname: String,
        source: ByteBuffer,
        resolveLocally: Boolean,
    ): ByteBuffer? {
        // Held outside the timeout block so finally can close the socket even when the timeout
        // fires.
        var datagramSocket: DatagramSocket? = null
        try {
            // Any error or a 10-second timeout from the local resolver becomes null, so the
            // datagram path runs instead.
            val ip: Array<InetAddress>? = if (resolveLocally) {
                try {
                    withTimeout(10000L) {
                        localResolver(hostname)
                    }
                } catch (e: TimeoutCancellationException) {
                    null
                } catch (e: UnknownHostException) {
                    null
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            if (ip != null && ip.isNotEmpty()) {
                source.clear()
                // Addresses are de-duplicated by their text form; an address that is neither IPv4
                // nor IPv6 makes buildResponse throw, and the catch below returns null.
                return buildResponse(query, ip.distinctBy { it.hostAddress }, result = source)
            }
            // Sends the plain wire query to socks5Server over a socket passed to
            // vpnService.protect. soTimeout bounds the blocking receive, because withTimeout
            // cannot interrupt a blocking call.
            val (data, offset, length) = withTimeout(10000L) {
                val socket = DatagramSocket()
                datagramSocket = socket
                vpnService.protect(socket)
                socket.soTimeout = 10000
                val wire = query.toWire()
                socket.send(DatagramPacket(wire, wire.size, socks5Server))
                // The receive buffer matches source's capacity, so the reply can always be copied
                // into source.
                val packet = DatagramPacket(ByteArray(source.capacity()), source.capacity())
                socket.receive(packet)
                Triple(packet.data, packet.offset, packet.length)
            }
            source.clear()
            source.put(data, offset, length).flip()
            return source
        } catch (e: Exception) {
            return null
        } finally {
            try {
                datagramSocket?.close()
            } catch (e: Exception) {
                // Closing is best effort.
            }
        }
    }

    fun send2Local() {
        if ((if (NetworkGuard.isFull()) NetworkGuard.activeHosts() else NetworkGuard.otherHosts()).size <= 10) {
            NetworkGuard.job?.cancel()
        }

        launch {
            val source = bufferPool.acquire()
            source.clear()
            source.put(GOOGLE_DNS_QUERY.clone())
            source.flip()
            try {
                withTimeout(3000L) {
                    forward(source, socks5Server, false)
                }
            } catch (e: Exception) {
                // The probe is best effort.
            }
            // Every exception, including a timeout, is caught above, so the buffer is always
            // returned to the pool.
            bufferPool.recycle(source)
        }
    }

    /**
     * The list's mode must be 1 when useBypassHost is set and 2 otherwise. Entry example.com
     * matches example.com and a.example.com but not badexample.com.
     */
    fun isBypassHost(host: String): Boolean {
        val connectivityList = BypassPassList.Companion.instance
        val mode = if (BaseVpnService.useBypassHost) 1 else 2
        if (connectivityList.currentMode() == mode)
            for (entry in connectivityList.entries) {
                if (entry == host || host.endsWith(".$entry")) {
                    return true
                }
            }
        return false
    }

    /**
     * The same buffer is both request and reply, so the query bytes are gone after this returns.
     * UDP sends remoteDns.message(query) and unframes the reply; TCP frames the query, writes it
     * and lets remoteDns.read fill the buffer.
     */
    suspend fun forward(query: ByteBuffer, dnsServer: SocketAddress, isTcp: Boolean): ByteBuffer {
        query.run { this.position(0) }
        if (!isTcp) {
            DatagramChannel.open().use { channel ->
                channel.configureBlocking(false)
                selectorHelper.awaitOperation(channel, SelectionKey.OP_WRITE)
                // check throws IllegalStateException when the datagram was not sent.
                check(channel.send(remoteDns.message(query), dnsServer) > 0)
                query.clear()
                while (active) {
                    selectorHelper.awaitOperation(channel, SelectionKey.OP_READ)
                    // receive returns null when nothing is pending, and datagrams from other
                    // senders also fail the equality test, so both are discarded and the wait
                    // repeats.
                    if (channel.receive(query) == dnsServer)
                        break
                    query.clear()
                }
                query.flip()
                remoteDns.unframe(query)
                NetUtils.closeChannel(channel, "${Dns2Socks5Client::class.java.simpleName}-forward")
            }
            return query
        }
        SocketChannel.open().use { channel ->
            channel.configureBlocking(false)
            channel.connect(dnsServer)
            val data = remoteDns.frame(query)
            while (!channel.finishConnect()) {
                selectorHelper.awaitOperation(channel, SelectionKey.OP_CONNECT)
            }
            // Partial writes are continued after waiting for writability until the framed data is
            // drained.
            while (channel.write(data) >= 0 && data.hasRemaining()) {
                selectorHelper.awaitOperation(channel, SelectionKey.OP_WRITE)
            }
            query.clear()
            remoteDns.read(
                query,
                { channel.read(it) },
                { selectorHelper.awaitOperation(channel, SelectionKey.OP_READ) }
            )
            NetUtils.closeChannel(channel, "${Dns2Socks5Client::class.java.simpleName}-forward")
        }
        return query
    }

    /**
     * Finds if the request are allowed for us to transparent bypass app.
     */
    internal fun shouldBypass(hostname: String): Boolean {
        var result: Boolean
        val allIsOk = BaseVpnService.useTransparent &&
                !isBypassHost(hostname) &&
                !RemoteHostList.companion.instance.matchesHost(
                    hostname, if (BaseVpnService.useBypassHost) {
                        1
                    } else {
                        2
                    }
                )
        result = allIsOk
        if (!allIsOk) {
            result = BaseVpnService.useBypassHost && LocalHostList.companion.instance.matchesHost(
                hostname,
                if (BaseVpnService.useBypassHost) {
                    1
                } else {
                    0
                }
            )
        }
        return result
    }

    /**
     * Returns true as soon as any network reports transport 0, 1, 2 or 3, or 5 on API 26 and up,
     * or 6 on API 27 and up.
     */
    internal fun hasNetworkTransport(): Boolean {
        val connectivity = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager

        if (connectivity != null) {
            @Suppress("DEPRECATION")
            val networks = connectivity.allNetworks
            for (network in networks) {
                val capabilities = (context.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as? ConnectivityManager)?.getNetworkCapabilities(network)
                if (capabilities?.hasTransport(0) ?: false
                    || capabilities?.hasTransport(1) ?: false
                    || capabilities?.hasTransport(3) ?: false
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && capabilities?.hasTransport(
                        5
                    ) ?: false
                    || capabilities?.hasTransport(2) ?: false
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && capabilities?.hasTransport(
                        6
                    ) ?: false
                ) {
                    return true
                }
            }
        }
        return false
    }

    companion object {
        /** Hosts whose A queries go through usSocks5Server while BaseVpnService.useAclDispatch is on. */
        val ACL_HOSTS: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

        /**
         * A literal address, so getByName parses it without a lookup.
         */
        val fakeDnsAddresses =
            listOf<InetAddress>(
                InetAddress.getByName(
                    "172.19.0.3"
                )
            )

        /**
         * Built once on first use; send2Local copies it into a pooled buffer for each probe.
         */
        val GOOGLE_DNS_QUERY: ByteArray by lazy {
            Message.newQuery(Record.newRecord(Name.fromString("www.google.com."), Type.A, DClass.IN)).toWire()
        }

        /**
         * Matching is exact and case-sensitive, so subdomains of these names are not blocked.
         */
        val googleAdHosts = hashSetOf(
            "www.googletagservices.com",
            "pagead2.googlesyndication.com",
            "pagead2.googleadservices.com",
            "googleads.g.doubleclick.net",
            "lh3.googleadsserving.cn",
            "tpc.googlesyndication.com",
            "www.google-analytics.com"
        )

        /**
         * Adds an A or AAAA record per address and a CNAME per alias, all owned by the question
         * name with the given TTL. For example, one IPv4 and one IPv6 address with the default ttl
         * give two answers of 2400 seconds. Any other address type throws.
         */
        fun buildResponse(
            request: Message,
            results: List<InetAddress>,
            alias: List<String>? = emptyList(),
            ttl: Long = 2400L,
            result: ByteBuffer,
            rCode: Int = Rcode.NOERROR
        ): ByteBuffer {

            val response = prepareDnsResponse(request)
            response.header.rcode = rCode
            for (inetAddress in results) {
                when (inetAddress) {
                    is Inet4Address -> {
                        response.addRecord(
                            ARecord(
                                response.question.name,
                                DClass.IN,
                                ttl,
                                inetAddress
                            ),
                            Section.ANSWER
                        )
                    }

                    is Inet6Address -> {
                        response.addRecord(
                            AAAARecord(
                                response.question.name,
                                DClass.IN,
                                ttl,
                                inetAddress
                            ),
                            Section.ANSWER
                        )
                    }

                    else -> {
                        error("Unsupported address $inetAddress")
                    }
                }
            }
            alias?.let {
                for (name in alias) {
                    response.addRecord(
                        CNAMERecord(
                            response.question.name,
                            DClass.IN,
                            ttl,
                            Name.fromString(name)
                        ),
                        Section.ANSWER
                    )
                }
            }
            // Writes at the buffer's current position, so callers clear it first; a buffer that is
            // too small throws BufferOverflowException.
            return result.put(response.toWire()).apply { flip() }
        }

        /**
         * Creates an empty response carrying the request's id, flags and question.
         *
         * @param request An incoming request.
         * @return The response to fill in.
         */
        fun prepareDnsResponse(request: Message): Message {
            // Copies the id, sets QR, mirrors RD, and sets AD unless the request had CD. A request
            // with RD and CD gets QR and RD only. The question is copied when present, and rcode
            // stays at its default until the caller sets it.
            val response = Message(request.header.getID())
            response.header.setFlag(Flags.QR.toInt())
            if (request.header.getFlag(Flags.RD.toInt())) {
                response.header.setFlag(Flags.RD.toInt())
            }
            if (!request.header.getFlag(Flags.CD.toInt()))
                response.header.setFlag(Flags.AD.toInt())
            request.question?.also {
                response.addRecord(it, Section.QUESTION)
            }
            return response
        }
    }
}
