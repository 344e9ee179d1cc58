/*
 * Measures how reachable a proxy is by timing TCP connects to its host and port. ping first checks
 * that some network with a listed transport exists, then builds six lazy connect coroutines plus
 * one heartbeat coroutine and starts them all through select. Successful connect times go into a
 * shared concurrent queue, and a shared counter tracks finished attempts. The result is a trimmed
 * average in milliseconds, -1 when no network is found or the check throws, and -2 when no connect
 * succeeded.
 */
package app.proxy.qos2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import dns.ProxyEndpoint
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select

class LocalPingServer(val vpnService: BaseVpnService, val proxy: Proxy) {
    var endpoint = ProxyEndpoint(proxy.hostName().orEmpty(), proxy.portNumber())

    suspend fun ping(): Int {
        val pingTimeOut = 3000;
        try {
            if (!hasUsableNetwork()) {
                return -1
            }
        }catch (exception: Exception){
            NoNetworkMessage
            return -1
        }


        val parallelCount = 6;
        val hearthBeatPd = 100
        val pingTimeInterval = 1000;

        val pingTimes = ConcurrentLinkedQueue<Int>()

        var finishedCount =  AtomicInteger(0);
        val corList = mutableListOf<Deferred<*>>();

        // Heartbeat that ticks every 100 ms for at most ceil(3000/100) = 30 ticks, stopping early
        // once it sees all six attempts counted; since each connect coroutine pads itself out to
        // 3000 ms, this is normally the first deferred to complete and so ends the select.
        val js = GlobalScope.async(Dispatchers.IO, start = CoroutineStart.LAZY) {
            val max = ceil(pingTimeOut.toFloat() / hearthBeatPd)

            var current = 0

            while (current < max && finishedCount.get() < parallelCount) {

                val waitTime = hearthBeatPd.toLong()
                delay(waitTime)
                current++

            }

        }
        corList.add(js)

        for (i in 1..parallelCount) {
            val its = GlobalScope.async(Dispatchers.IO, start = CoroutineStart.LAZY) {
                var socket: Socket? = null
                val startTime = System.currentTimeMillis()
                try {
                    endpoint.acquire()
                    socket= Socket()

                    socket.soTimeout = pingTimeOut;
                    vpnService.protect(socket)

                    socket.connect(
                        InetSocketAddress(
                            proxy.hostName().orEmpty(),
                            proxy.portNumber()
                        )
                    )
                    // Only successful connects record a time; a failed connect calls markFailed
                    // instead.
                    pingTimes.add((System.currentTimeMillis() - startTime).toInt())
                    endpoint.release()
                } catch (exception: Exception) {
                    endpoint.markFailed()
                } finally {
                    try {
                        socket?.close()
                    } catch (e: Exception) {
                    }
                }

                finishedCount.incrementAndGet()

                val currentTime = System.currentTimeMillis()
                val polted = currentTime - startTime
                // Pads the coroutine to the full timeout: a 120 ms connect waits another 2880 ms,
                // and a connect that took over 3000 ms waits 0.
                val corRemainTime = pingTimeOut - polted
                val corDelayTime = max(corRemainTime, 0L)
                delay(corDelayTime)


            }

            corList.add(its)

        }


        // Every job is lazy, so this one-second wait passes before any connect starts.
        delay(pingTimeInterval.toLong())

        // Starts the lazy jobs and resumes as soon as the first one completes
        select<Unit> {
            corList.forEach { job -> job.onAwait { } }
        }

        if (pingTimes.count() == 0) {
            return -2
        }

        // Trimmed mean: [40, 50, 60, 200] drops 40 and 200 and returns 55; with one or two
        // samples, such as [40, 50], the plain average 45 is returned.
        val sorted = pingTimes.sorted();
        if (sorted.size < 3) {
            return sorted.average().toInt()
        }

        val corExcludeBothEnds = sorted.drop(1).dropLast(1)

        val avgPing = corExcludeBothEnds.average().toInt()

        return avgPing
    }

    object NoNetworkMessage : Function0<String> by { "no out bounded network" }

    private fun hasUsableNetwork(): Boolean {

        // Returns false when no ConnectivityManager is available; a network whose capabilities are
        // null counts as unusable.
        val networks = (vpnService.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
            ?.allNetworks
            ?: return false

        for (network in networks) {

            val capabilities = (vpnService.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                ?.getNetworkCapabilities(network)

            val hasWifi =
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

            val hasCellular =
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true

            val hasEthernet =
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

            // Wi-Fi Aware and LoWPAN transports are only checked on API levels that define them.
            val hasWifiAware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) == true

            val hasBluetooth =
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) == true

            val hasLowpan = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 &&
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) == true

            if (hasWifi || hasCellular || hasEthernet || hasWifiAware || hasBluetooth || hasLowpan){
                return true
            }
        }

        return false
    }


}
