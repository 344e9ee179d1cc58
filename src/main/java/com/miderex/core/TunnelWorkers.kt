package com.miderex.core

import app.proxy.qos2.CloseCoroutine
import app.proxy.qos2.LocalTrafficStatReader
import app.proxy.qos2.PacketDispatchCoroutine
import app.proxy.qos2.PacketDispatcher
import app.proxy.qos2.ProtectWorker
import app.proxy.qos2.ProtectWorkerStart
import app.proxy.qos2.QosGuard
import app.proxy.qos2.QosGuardCloseJob
import app.tunnel.config.RuntimePaths
import com.miderex.core.model.Proxy
import dns.Dns2Socks5Client
import dns.DnsEndpoint
import dns.DnsUpstream
import dns.HostsFileParser
import dns.shutdown
import android.os.SystemClock
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The service's helpers of one tunnel: the fd-protect server and the traffic counter reader that
 * the native program talks to, and the local DNS listener that answers the tunnel's queries
 * through SOCKS5, and the quality guard that times DNS probes through that listener. Started when a
 * connection comes up, closed when it goes down.
 */
internal class TunnelWorkers(private val service: BaseVpnService, proxy: Proxy) {
    private var protectWorker: ProtectWorker? = null
    private val trafficReader = LocalTrafficStatReader(service, service)
    private val dnsClient = Dns2Socks5Client(
        service,
        service,
        { host -> withContext(Dispatchers.IO) { InetAddress.getAllByName(host) } },
        // The public DNS server named here is replaced by the app.dns.upstream setting.
        DnsUpstream.choose("8.8.8.8", 53).let { DnsEndpoint(it.hostString, it.port) },
        RuntimePaths.localSocketAddress,
        RuntimePaths.usaSocketAddress,
        HostsFileParser(""),
        null,
        proxy,
        { _, _ -> listOf() },
        { _, _, _ -> },
        { host -> DPCore.logger.log(BaseVpnService.TAG) { "dns query $host" } }
    )
    private val qosGuard = QosGuard(service, proxy)
    private var dnsJob: Job? = null
    private var trafficJob: Job? = null

    fun start() {
        val dispatcher = PacketDispatcher(dnsClient.selectorHelper, RuntimePaths.domainSocketAddress) {
            dnsClient.processQuery(dnsClient.requestCount.incrementAndGet().toLong(), it).first
        }
        dnsJob = dnsClient.launch { PacketDispatchCoroutine(dispatcher).run() }
        trafficReader.job = trafficReader.launch { LocalTrafficStatReader.runSocketLoop(trafficReader) }
        val startedAt = SystemClock.elapsedRealtime()
        // Each second the counters' rates (in, out) go to the notification and the clients while they move.
        trafficJob = service.scope.launch {
            while (isActive) {
                delay(1000)
                val (traffic, changed) = trafficReader.sampleTraffic()
                if (changed) {
                    val upMs = SystemClock.elapsedRealtime() - startedAt
                    service.updateNotification(true, traffic.b, traffic.a, upMs)
                    service.impl.sendTraffic(traffic.a, traffic.b, upMs)
                }
            }
        }
        // The guard reports 3 s into each probe and at the end of each 20 s round of probes.
        qosGuard.scope = GlobalScope.launch(qosGuard.dispatcher) {
            qosGuard.reportQuality { jitter, rtt, latency, failed ->
                DPCore.logger.log(BaseVpnService.TAG) { "qos jitter=$jitter rtt=$rtt latency=$latency failed=$failed" }
            }
        }
        val worker = ProtectWorker(service, service)
        protectWorker = worker
        worker.sessionHolder = worker.launch { ProtectWorkerStart(worker)() }
    }

    suspend fun stop() {
        // Joined, so the DNS port is free again for the next connection.
        dnsJob?.cancelAndJoin()
        trafficJob?.cancel()
        qosGuard.running.set(false)
        // The blocking protect and traffic loops see their cancelled scopes at the native
        // program's next (or last) message; the close waits for that apart from the service's thread.
        trafficReader.cancel()
        protectWorker?.cancel()
        GlobalScope.launch {
            dnsClient.shutdown()
            dnsClient.scope.close()
            QosGuardCloseJob(qosGuard).close()
            qosGuard.dispatcher.close()
            protectWorker?.let { CloseCoroutine(it).run() }
        }
    }
}
