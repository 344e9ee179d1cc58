/*
 * Measures connection latency to proxy hosts in milliseconds, keeps a cache of results per host
 * and limits how many pings run at once. testPing is the entry point. Unless forced, it returns
 * the cached value; otherwise it takes one of 20 semaphore permits. Default-direct proxies get a
 * timed blocking connect through ProtectedSocket, and other proxies go through nioPing, with a
 * per-host AtomicBoolean letting one nio ping per host run at a time. nioPing opens a non-blocking
 * channel, protects it or binds it to a physical network, then waits for the connection under a
 * timeout. Negative results are failure codes: -1 offline, -2 waited too long on another ping, -3
 * timeout or no result, -4 exception.
 */
package app.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import dns.ChannelMonitor
import app.net.util.NetUtils
import app.config2.NetworkRepository
import app.config.network.ProtectedSocket
import app.core.connection.config.network.ProxyHostRegistry
import app.core.connection.config.network.SocketSettings
import app.connection.data.api.PingService
import app.stat.config.SdkContext
import analytics.event.connect.ConnectStartBuilder.Entry
import com.miderex.core.model.Proxy
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.channels.SocketChannel
import java.util.HashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.Dispatchers

class TestPingRepository {

    /**
     * Holds one in-flight flag per host; entries are added but never removed here, so a host keeps
     * the same flag across calls.
     */
    private val updatingKeys = ConcurrentLinkedQueue<Entry<String,AtomicBoolean>>()
    /**
     * Stores the last latency per host. All access synchronizes on the map itself because HashMap
     * is not thread-safe.
     */
    private val memoryPings = HashMap<String, Int>()
    /**
     * testPing takes a permit only after the cache check and releases it at the end whenever proxy
     * was non-null.
     */
    private val semaphore = Semaphore(20)
    internal val pingScope = ChannelMonitor((Executors.newSingleThreadExecutor().asCoroutineDispatcher()))

    /**
     * Resolved from ServiceLocator on first access through PingServiceLocator.
     */
    private val lazyService: Lazy<PingService> = lazy(PingServiceLocator)

    private object PingServiceLocator : () -> PingService {
        override fun invoke(): PingService {
            return ServiceLocator.get(PingService::class.java)
        }
    }

    companion object SingletonHolder {
        @Volatile
        private var instance: TestPingRepository? = null

        fun getInstance(): TestPingRepository {
            if (instance == null) {
                synchronized(TestPingRepository::class.java) {
                    if (instance == null) {
                        instance = TestPingRepository()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Returns the result of waitNioConnect, -1 when NetworkRepository reports no connection, or -3
     * when timeout ms pass first; the finally block closes the channel on every path, including
     * exceptions.
     */
    suspend fun nioPing(proxy: Proxy, timeout: Int): Int {
        if (!NetworkRepository.getInstance().isConnected()) {
            return -1
        }
        println("Ping-error: socket channel open")
        val channel = SocketChannel.open()
        try {
            val start = System.currentTimeMillis()
            println("Ping-error: socket channel protect")
            val socket = channel.socket()
            // When protect fails, the first cellular, Wi-Fi or Ethernet network in allNetworks is
            // used; a bind failure is swallowed and the connect goes ahead unbound.
            if (!SocketProtector.INSTANCE.protect(socket)) {
                // Bind the socket to an underlying cellular, Wi-Fi or Ethernet network instead
                SdkContext.instance.apply {
                    var allActive = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.allNetworks
                    allActive?.let {
                        val list = mutableListOf<Network>()
                        it.forEach { net ->
                            val c = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.getNetworkCapabilities(net)
                            val isMobile = c?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
                            val isWifi = c?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                            val isEthernet = c?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                            if (isMobile || isWifi || isEthernet) {
                                list.add(net)
                            }
                        }
                        if(list.isNotEmpty()) {
                            list.firstOrNull()?.let {
                                try {
                                    if (!socket.isClosed){
                                        it.bindSocket(socket)
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            }
            println("Ping-error: socket set non blocking")
            // In non-blocking mode connect returns at once, so the waiting happens inside
            // waitNioConnect, where withTimeoutOrNull can cut it off.
            channel.configureBlocking(false)
            println("Ping-error: socket start connect")
            channel.connect(InetSocketAddress(proxy.host, proxy.port));
            { proxy }

            // start was taken before protecting and binding, and is passed on to waitNioConnect; a
            // null from the timeout becomes -3.
            val elapsed = withTimeoutOrNull(timeout.toLong()) {
                with(PingNioCoroutine) { waitNioConnect(channel, start, proxy) }

            } ?: -3L
            return elapsed.toInt()
        } finally {
            NetUtils.closeChannel(channel, TestPingRepository::class.java.simpleName+"-forward")
            println("Ping-error: socket close")
        }
    }

    /**
     * A null proxy returns -3. The key is host or an empty string, so every host-less proxy shares
     * one cache slot and one flag.
     */
    suspend fun testPing(proxy: Proxy?, forced: Boolean): Int {
        var result = -3
        proxy?.apply {
            ProxyHostRegistry.add(host?:"")
            val hostKey = host?:""
            // Finds or creates this host's flag, doing the find and the add in one block on
            // ConfigStore's executor.
            val running = withContext(ConfigStore.INSTANCE.executor) {
                var run = updatingKeys.find { it.key == hostKey }?.value
                if (run == null) {
                    run = AtomicBoolean(false)
                    updatingKeys.add(Entry(hostKey, run))
                }
                run
            }
            // -100 marks that no value is cached; any other value is returned directly when forced
            // is false, before a permit is taken.
            val lastTry = synchronized(memoryPings) { memoryPings[hostKey] }?:-100


            { "nio test ping start forced=$forced" }
            if (lastTry != -100 && !forced) {
                return lastTry
            }
            semaphore.acquire()
            val wait = 5000
            val start = System.currentTimeMillis()
            // The blocking connect has a 5000 ms limit, and a failure leaves result at -3. This
            // branch neither caches nor uses the flag.
            if (isDefaultDirect) {
                SocketSettings.getInstance()
                val socket = ProtectedSocket(false)
                try {
                    socket.connect(
                        InetSocketAddress(host, port), wait
                    )
                    result = (System.currentTimeMillis() - start).toInt()
                } catch (e: Exception) {
                } finally {
                    socket.closeQuietly()
                }
            } else {

                // Only the caller that flips the flag from false to true runs the ping; others
                // poll. If the flag clears after 2 s, w=2 and the cached value (or -3) is
                // returned; if it is still set at w=5, the result is -2.
                if(!running.compareAndSet(false, true)) {
                    // Another ping for this host is running: wait for it, one second at a time
                    var w = 0
                    while(running.get()) {
                        if (w >= wait / 1000) {
                            break
                        }
                        w++
                        delay(1000)
                    }
                    // After 5 s -2 is returned instead of the cache.
                    val lastRun = synchronized(memoryPings) { memoryPings[hostKey] }?:-3
                    result = if(w >= wait / 1000) -2 else lastRun
                } else {
                    try {
                        // Runs nioPing on Dispatchers.IO with wait as its timeout; any exception
                        // becomes -4.
                        result = withContext(Dispatchers.IO) {
                            nioPing(this@apply, wait)
                        }
                    } catch (e: Exception) {
                        { "nio test ping error e=${e.javaClass.name} m=${e.message}" }
                        result = -4
                    }
                    // Only values above 20 ms are cached, so error codes never overwrite an
                    // earlier entry.
                    if(result > 20) {
                        synchronized(memoryPings) { memoryPings[hostKey] = result }
                    }
                    // Clearing the flag lets waiting callers stop polling and read the cache.
                    running.getAndSet(false)
                }
            }
        };
        { "proxy:${proxy?.host} -> ${result}ms" }
        // A null proxy never acquired a permit, and the early cached return leaves before both
        // acquire and release.
        if (proxy != null) semaphore.releaseSemaphore()
        return result
    }

    /**
     * Rethrows AssertionError and RuntimeException but swallows other exceptions from close.
     */
    fun Socket.closeQuietly() {
        try {
            close()
        } catch (rethrown: AssertionError) {
            throw rethrown
        } catch (rethrown: RuntimeException) {
            throw rethrown
        } catch (ignored: Exception) {
        }
    }

    // Releases a permit for a non-null semaphore
    fun Semaphore?.releaseSemaphore(): Boolean {
        try {
            // A null receiver gives -1, so nothing is released and the result is false; an
            // exception from release is also caught and gives false.
            val permits = this?.availablePermits?:-1
            if (permits >= 0) {
                this?.release()
                return true
            }
        } catch (e: Exception) {
            { "release semaphore error=${e.message}" }
        }
        return false
    }
}
