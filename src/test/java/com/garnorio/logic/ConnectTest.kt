package com.garnorio.logic

import android.app.Activity
import android.content.Intent
import android.net.LocalSocketAddress
import android.net.Network
import app.config.AutoConnectConfig
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tunnel.config.RuntimePaths
import com.garnorio.logic.main.ServerSelectActivity
import com.miderex.core.BaseVpnService
import com.miderex.sdk.VpnRepository
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowVpnService
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.SimpleResolver
import java.net.UnknownHostException
import org.xbill.DNS.Type
import tun2socks.DnsAnswerer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.SocketTimeoutException
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import app.device.ad.AppPref
import com.garnorio.logic.main.MainActivity
import com.garnorio.logic.main.model.ConnectModel
import com.garnorio.logic.main.model.ConnectModel.ConnectState
import local.server.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import com.miderex.core.model.Proxy
import android.net.ConnectivityManager
import app.connection.TestPingRepository
import app.vpn.sdk.client.VpnStatusCallback
import com.miderex.sdk.AtLeastOneRunningStateListener
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import app.proxy.qos2.QosGuard
import app.connection.ConfigStore
import app.stat.config.SdkContext
import com.miderex.sdk.Coder
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.net.StandardProtocolFamily
import java.nio.file.Files
import java.nio.file.Path
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The OS side of android.net.LocalSocket, which Robolectric lacks ("socket not created"): each socket is a JDK
 * unix-domain channel on the same path. Descriptors sent along (SCM_RIGHTS) go in-process to the peer's next read.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
class ShadowLocalSocketImpl {
    /** One connection's descriptors in flight, each way. */
    class Link {
        val toServer = ConcurrentLinkedQueue<Array<FileDescriptor>>()
        val toClient = ConcurrentLinkedQueue<Array<FileDescriptor>>()
    }

    class Entry(var channel: SocketChannel? = null, var server: ServerSocketChannel? = null, var link: Link? = null, var isServerSide: Boolean = false, var path: String? = null)

    companion object {
        private val entries = ConcurrentHashMap<FileDescriptor, Entry>()
        private val pending = ConcurrentHashMap<String, LinkedBlockingQueue<Link>>()
        private fun queue(path: String) = pending.getOrPut(path) { LinkedBlockingQueue() }

        /** The app's socket paths are longer than a unix-domain address takes here: each gets a short one. */
        private fun host(path: String): Path =
            Files.createDirectories(Path.of("/tmp/lsock")).resolve("${Integer.toHexString(path.hashCode())}.sock")
    }

    @RealObject
    private lateinit var real: Any
    private var outbound: Array<FileDescriptor>? = null
    private var inbound: Array<FileDescriptor>? = null

    private fun field(name: String) = real.javaClass.getDeclaredField(name).apply { isAccessible = true }
    private fun fd(): FileDescriptor? = field("fd").get(real) as FileDescriptor?
    private fun entry(): Entry = fd()?.let { entries[it] } ?: throw IOException("socket not created")

    @Implementation
    fun create(sockType: Int) {
        if (fd() != null) return
        val fd = FileDescriptor()
        entries[fd] = Entry()
        field("fd").set(real, fd)
        field("mFdCreatedInternally").setBoolean(real, true)
    }

    @Implementation
    fun bind(address: LocalSocketAddress) {
        // The socket file the app removed before binding goes with its host socket.
        if (!File(address.name).exists()) Files.deleteIfExists(host(address.name))
        val server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)
        server.bind(UnixDomainSocketAddress.of(host(address.name)))
        File(address.name).createNewFile()
        entry().server = server
        entry().path = address.name
    }

    @Implementation
    fun listen(backlog: Int) {
        if (entry().server == null) throw IOException("not bound")
    }

    @Implementation
    fun accept(@ClassName("android.net.LocalSocketImpl") s: Any) {
        val server = entry().server ?: throw IOException("not bound")
        val channel = server.accept()
        val fd = FileDescriptor()
        entries[fd] = Entry(channel, link = queue(entry().path!!).poll(1, TimeUnit.SECONDS), isServerSide = true)
        field("fd").set(s, fd)
    }

    @Implementation
    fun connect(address: LocalSocketAddress, timeout: Int) {
        val entry = entry()
        val link = Link()
        val q = queue(address.name)
        synchronized(q) {
            q.add(link)
            try {
                entry.channel = SocketChannel.open(UnixDomainSocketAddress.of(host(address.name)))
            } catch (e: IOException) {
                q.remove(link)
                throw e
            }
        }
        entry.link = link
    }

    @Implementation
    fun getInputStream(): InputStream {
        val entry = entry()
        val input = Channels.newInputStream(entry.channel ?: throw IOException("not connected"))
        return object : InputStream() {
            private fun received() {
                val link = entry.link ?: return
                (if (entry.isServerSide) link.toServer else link.toClient).poll()?.let { inbound = it }
            }

            override fun read(): Int = input.read().also { received() }
            override fun read(b: ByteArray, off: Int, len: Int): Int = input.read(b, off, len).also { received() }
            override fun close() = input.close()
        }
    }

    @Implementation
    fun getOutputStream(): OutputStream {
        val entry = entry()
        val channel = entry.channel ?: throw IOException("not connected")
        return object : OutputStream() {
            private fun send() {
                val fds = outbound ?: return
                outbound = null
                val link = entry.link ?: return
                (if (entry.isServerSide) link.toClient else link.toServer).add(fds)
            }

            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) {
                send()
                val buffer = ByteBuffer.wrap(b, off, len)
                while (buffer.hasRemaining()) channel.write(buffer)
            }
        }
    }

    @Implementation
    fun setFileDescriptorsForSend(fds: Array<FileDescriptor>?) {
        outbound = fds
    }

    @Implementation
    fun getAncillaryFileDescriptors(): Array<FileDescriptor>? = inbound.also { inbound = null }

    @Implementation
    fun shutdownInput() {
        entry().channel?.shutdownInput()
    }

    @Implementation
    fun shutdownOutput() {
        entry().channel?.shutdownOutput()
    }

    @Implementation
    fun available(): Int = 0

    @Implementation
    fun getOption(optID: Int): Any = 0

    @Implementation
    fun setOption(optID: Int, value: Any) {
    }

    @Implementation
    fun close() {
        val fd = fd() ?: return
        entries.remove(fd)?.let {
            it.channel?.close()
            it.server?.close()
        }
        field("fd").set(real, null)
    }
}

/** The tun device the system hands over on establish (Robolectric's VPN manager gives none): a plain file here. */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @RealObject
    private lateinit var real: VpnService.Builder

    // The string forms parse with libcore's InetAddress.parseNumericAddress, which the JDK lacks.
    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder = real.addAddress(InetAddress.getByName(address), prefixLength)

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder = real.addRoute(InetAddress.getByName(address), prefixLength)

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = real.addDnsServer(InetAddress.getByName(address))

    // The system checks each app with its package manager service, which Robolectric's builder does not reach.
    @Implementation
    fun addAllowedApplication(packageName: String): VpnService.Builder = addApp("allowedApplications", packageName)

    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder = addApp("disallowedApplications", packageName)

    private fun config() = real.javaClass.getDeclaredField("mConfig").apply { isAccessible = true }.get(real)

    @Suppress("UNCHECKED_CAST")
    private fun addApp(list: String, packageName: String): VpnService.Builder {
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
        val field = config().javaClass.getField(list)
        (field.get(config()) as MutableList<String>? ?: ArrayList<String>().also { field.set(config(), it) }).add(packageName)
        return real
    }

    @Implementation
    fun establish(): ParcelFileDescriptor {
        val config = config()
        fun apps(name: String) = (config.javaClass.getField(name).get(config) as List<*>?)?.map { it.toString() }
        established = apps("allowedApplications") to apps("disallowedApplications")
        return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
    }

    companion object {
        /** The apps of the last tun device established: allowed, disallowed. */
        @Volatile
        var established: Pair<List<String>?, List<String>?>? = null
    }
}

/**
 * The device's physical network, which the app binds a socket to when it cannot protect it from the VPN: its traffic
 * then reaches the server a link's round trip later (the local servers sit on loopback, which has none). Its lookups
 * go to the DNS answerer, or, with [tunnelAnswers], all get the tunnel's DNS address.
 */
@Implements(Network::class)
class ShadowPhysicalNetwork : ShadowNetwork() {
    @Implementation
    public override fun bindSocket(socket: Socket) {
        super.bindSocket(socket)
        Thread.sleep(25)
    }

    @Implementation
    fun getByName(host: String): InetAddress {
        if (tunnelAnswers) return InetAddress.getByName("172.19.0.3")
        val resolver = SimpleResolver("127.0.0.1").apply { setPort(ConnectTest.dns.port()) }
        val reply = resolver.send(Message.newQuery(Record.newRecord(Name.fromString("$host."), Type.A, DClass.IN)))
        return reply.getSection(Section.ANSWER).filterIsInstance<ARecord>().firstOrNull()?.address ?: throw UnknownHostException(host)
    }

    companion object {
        @Volatile
        var tunnelAnswers = false
    }
}

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocalSocketImpl::class, ShadowVpnBuilder::class, ShadowPhysicalNetwork::class])
class ConnectTest {
    companion object {
        internal lateinit var dns: DnsAnswerer
        private lateinit var server: LocalServer

        @JvmStatic
        @BeforeClass
        fun startServers() {
            server = LocalServer.start(File("target/local-server/files"))
            dns = DnsAnswerer.start()
            dns.put("tunnel-check.example", "10.9.8.7")
        }
    }

    @Before
    fun host() {
        Host.prepare()
        // A binding of an earlier test's service is not this test's.
        VpnRepository.getInstance().serviceClients.clear()
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        repeat(400) {
            if (check()) return
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun serviceState() = VpnRepository.getInstance().queryRunningState()

    /** The system's VPN consent screen that the app opened, answered as the user does. */
    private fun consent(main: MainActivity, result: Int) {
        var asked: Intent? = null
        waitFor("VPN consent asked") { shadowOf(main).nextStartedActivityForResult?.let { asked = it.intent } != null }
        // Once granted, the system asks no more.
        if (result == Activity.RESULT_OK) ShadowVpnService.setPrepareResult(null)
        shadowOf(main).receiveResult(asked, result, null)
    }

    private fun home(): MainActivity {
        AppPref.needShowNewUserGuide = false
        AutoConnectConfig.autoConnectReady = false
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun connect(): MainActivity {
        val main = home()
        main.findViewById<TextView>(R.id.btnConnect).performClick()
        consent(main, Activity.RESULT_OK)
        waitFor("Connected") { ConnectModel.instance.getState() == ConnectState.Connected }
        return main
    }

    private fun stop(main: MainActivity) {
        main.findViewById<TextView>(R.id.btnStop).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        waitFor("Unconnected") { ConnectModel.instance.getState() == ConnectState.Unconnected && serviceState() == 0 }
    }

    @Test
    fun connectButtonConnectsToAServerOfTheListAndStopDisconnects() {
        val main = connect()
        assertEquals(2, serviceState())
        // The server the repository chose is one of the local server's list (ids 100-105).
        val server = ConnectModel.instance.getCurrentServer()!!
        assertTrue("${server.serverId}", server.serverId in 100..105)
        stop(main)
    }

    /** One DNS query to the tunnel's DNS port; null when nothing answers. */
    private fun ask(host: String): Message? {
        val query = Message.newQuery(Record.newRecord(Name.fromString("$host."), Type.A, DClass.IN)).toWire()
        return DatagramSocket().use { socket ->
            socket.soTimeout = 3000
            socket.send(DatagramPacket(query, query.size, RuntimePaths.domainSocketAddress))
            val buffer = ByteArray(1500)
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
                Message(buffer.copyOf(packet.length))
            } catch (e: SocketTimeoutException) {
                null
            }
        }
    }

    @Test
    fun dnsQueryInsideTheTunnelIsAnsweredThroughSocks5UntilStop() {
        val main = connect()
        val record = ask("tunnel-check.example")!!.getSection(Section.ANSWER).single() as ARecord
        assertEquals("10.9.8.7", record.address.hostAddress)
        // The answerer's 300 s TTL is rewritten to 30 to 60 minutes.
        assertTrue(record.ttl in 1800L..3599L)
        // A listed ad host is not looked up at all, though the answerer knows it.
        dns.put("pagead2.googlesyndication.com", "10.9.8.6")
        assertEquals(Rcode.NXDOMAIN, ask("pagead2.googlesyndication.com")!!.rcode)
        stop(main)
        assertNull(ask("tunnel-check.example"))
    }

    private fun qosReports() = ShadowLog.getLogsForTag(BaseVpnService.TAG).map { it.msg }.filter { it.startsWith("qos ") }

    @Test
    fun qosGuardTimesItsDnsProbesThroughTheTunnelUntilStop() {
        val main = connect()
        // 3 s into a probe, the guard reports the answer times so far; the networks' own lookups did not give the
        // tunnel's address.
        val report = Regex("qos jitter=[\\d.]+ rtt=[\\d.]+ latency=\\d+\\.0 failed=false")
        waitFor("qos report") { qosReports().any { report.matches(it) } }
        stop(main)
        val reports = qosReports().size
        Thread.sleep(4000)
        assertEquals(reports, qosReports().size)
    }

    /** The guard's first report: jitter, rtt, latency, failed. */
    private fun firstQosReport(): List<Any> {
        val guard = QosGuard(RuntimeEnvironment.getApplication(), Proxy().apply { host = "127.0.0.1"; port = 1 })
        val first = CompletableDeferred<List<Any>>()
        val job = GlobalScope.launch {
            guard.reportQuality { jitter, rtt, latency, failed ->
                guard.running.set(false)
                first.complete(listOf(jitter, rtt, latency, failed))
            }
        }
        return runBlocking { first.await() }.also { job.cancel() }
    }

    @Test
    fun qosFailureFlagIsSetWhenALookupGivesTheTunnelsAddressOrNoNetworkIsUsable() {
        ShadowPhysicalNetwork.tunnelAnswers = true
        assertEquals(true, firstQosReport()[3])
        ShadowPhysicalNetwork.tunnelAnswers = false
        // Without a usable network the guard probes nothing and reports jitter 1 with the flag.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        assertEquals(listOf(1f, 0f, 0f, true), firstQosReport())
    }

    @Test
    fun trafficThroughTheTunnelShowsOnTheHomeScreen() {
        val main = connect()
        fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
        // The tunnel's program counts what it relays and reports it; the home screen shows the rates.
        waitFor("traffic shown") {
            ask("tunnel-check.example")
            Regex("[1-9]\\d*[KMG]?b/s").matches(text(R.id.textUploadSpeed)) && Regex("[1-9]\\d*[KMG]?b/s").matches(text(R.id.textDownloadSpeed))
        }
        stop(main)
    }

    @Test
    fun qosRequestIsAnsweredWithEachProxysPingFromTheService() {
        home()
        // A listening server answers the service's probes; a closed port answers none (ping -2: full loss).
        val listening = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        val closed = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).run { close(); localPort }
        val proxies = listOf(listening.localPort, closed).map { Proxy().apply { host = "127.0.0.1"; port = it } }
        val answer = GlobalScope.async { VpnRepository.getInstance().getUdpQos(proxies).receive() }
        waitFor("QoS answer") { answer.isCompleted }
        val (up, down) = answer.getCompleted()
        listening.close()
        assertEquals(listOf(1, 0f, true), listOf(up.l, up.h, up.k != null))
        assertEquals(listOf(0, 1f, null), listOf(down.l, down.h, down.k))
    }

    @Test
    fun serviceStatesReachTheClientAsActionsAndFailedPingsAreNegative() {
        home()
        val heard = mutableListOf<String>()
        val listener = object : VpnStatusCallback by ConnectModel.instance {
            override fun onActionChanged(action: String) { heard += action.substringAfterLast("ACTION_VPN_") }
        }
        VpnRepository.getInstance().statusListeners.add(listener)
        // The service's states 1, 2, 0, 1, 4 as the client's callback hands them on.
        listOf(1, 2, 0, 1, 4).forEach { AtLeastOneRunningStateListener(VpnRepository.getInstance()).onRunningStateChanged(it) }
        waitFor("actions") { heard.size == 5 }
        VpnRepository.getInstance().statusListeners.remove(listener)
        assertEquals(listOf("CONNECTING", "SUCCESS", "STOP", "CONNECTING", "FAIL"), heard)
        // A failed tunnel start (the service stays at 4) brings the home screen back to Unconnected.
        assertEquals(ConnectState.Unconnected, ConnectModel.instance.getState())
        // Pings: no proxy -3, a refused connect -4, no network -1.
        val closed = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).run { close(); localPort }
        val pings = TestPingRepository.getInstance()
        val refused = Proxy().apply { host = "127.0.0.1"; port = closed }
        val codes = mutableListOf(runBlocking { pings.testPing(null, true) }, runBlocking { pings.testPing(refused, true) })
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        codes += runBlocking { pings.testPing(refused, true) }
        connectivity.setActiveNetworkInfo(network)
        assertEquals(listOf(-3, -4, -1), codes)
    }

    @Test
    fun connectWithoutAServerListFails() {
        val main = home()
        // No list kept from before, none from the host, and the fallback config lists none either.
        ConfigStore.allServers = null
        ConfigStore.staleCache = null
        SdkContext.instance.getPrefs().edit().remove("allServers2").remove("allServers3").commit()
        val empty = Coder.encodeSync(main, "{\"normalServers\":[],\"premiumServers\":[]}", "conf", true)
        SdkContext.instance.defaultConfig = empty
        SdkContext.instance.config = empty
        server.hasServers = false
        val heard = mutableListOf<String>()
        val listener = object : VpnStatusCallback by ConnectModel.instance {
            override fun onActionChanged(action: String) { heard += action.substringAfterLast("ACTION_VPN_") }
        }
        VpnRepository.getInstance().statusListeners.add(listener)
        try {
            main.findViewById<TextView>(R.id.btnConnect).performClick()
            consent(main, Activity.RESULT_OK)
            // The home screen is back to Unconnected, and the service never connected.
            waitFor("Unconnected") { ConnectModel.instance.getState() == ConnectState.Unconnected }
            assertEquals(listOf("FAIL", "STOP"), heard)
            assertEquals(0, serviceState())
        } finally {
            VpnRepository.getInstance().statusListeners.remove(listener)
            server.hasServers = true
        }
    }

    @Test
    fun refusedVpnConsentStartsNoConnection() {
        val main = home()
        main.findViewById<TextView>(R.id.btnConnect).performClick()
        consent(main, Activity.RESULT_CANCELED)
        // The attempt ends: the home screen is back to Unconnected and the service never connected.
        waitFor("Unconnected") { ConnectModel.instance.getState() == ConnectState.Unconnected }
        assertEquals(0, serviceState())
    }

    /** The server rows of a ServerSelectActivity opened now, laid out as a screen does. */
    private fun serverRows(): () -> List<View> {
        val list = Robolectric.buildActivity(ServerSelectActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        return {
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.textServer) != null }
        }
    }

    @Test
    fun serverListShowsThePingOfEachLocalServer() {
        home()
        // Each row's ping is a TCP connect to the server's own listener, on the physical network (outside the VPN);
        // a screen opened again shows the kept pings, which come back at once.
        repeat(2) {
            val rows = serverRows()
            fun delays() = rows().map { it.findViewById<TextView>(R.id.textDelay).text.toString() }
            waitFor("pings") { delays().size >= 6 && delays().all { Regex("\\d+ ms").matches(it) } }
        }
    }

    @Test
    fun serverPickedFromTheListWhileConnectedChangesTheServer() {
        val main = connect()
        val first = ConnectModel.instance.getCurrentServer()!!.serverId
        val rows = serverRows()
        fun View.label() = findViewById<TextView>(R.id.textServer).text.toString()
        // The rows are the local server's list: each city with its server id.
        waitFor("server rows") { rows().size >= 6 }
        val labels = rows().map { it.label() }
        assertTrue(labels.toString(), labels.containsAll(listOf("New York-100", "Chicago-101", "London-102", "Miami-105")))
        val picked = if (first == 102) "Chicago-101" else "London-102"
        rows().first { it.label() == picked }.performClick()
        waitFor("connected to $picked") {
            ConnectModel.instance.getState() == ConnectState.Connected && serviceState() == 2 &&
                ConnectModel.instance.getCurrentServer()?.serverId == picked.substringAfter('-').toInt()
        }
        stop(main)
    }
}
