/*
 * Hands out process-wide singletons: one Retrofit instance, built by a blocking call into
 * NetworkTagInit on the IO dispatcher, and several service interfaces that this Retrofit creates
 * on first request. Each instance sits in its own volatile field and is filled through
 * double-checked locking on the ServiceLocator class monitor, so concurrent first calls create it
 * once. Every service branch calls get(Retrofit) inside its lock, which builds the Retrofit first
 * if needed; the monitor is reentrant, so this nesting does not deadlock.
 */
package app.connection

import app.connection.analysis.ip.IpService
import app.config.network.NetworkTag
import app.connection.data.api.PingService
import app.connection.data.api.ServerDao
import app.proxy.service.ProxyService
import app.vpn.sdk.analysis.api.AnalysisApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit

class ServiceLocator {
    companion object {
        @Volatile private var vpnService: Retrofit? = null
        @Volatile private var connectionService: ServerDao? = null
        @Volatile private var pingService: PingService? = null
        @Volatile private var proxyService: ProxyService? = null
        @Volatile private var ipService: IpService? = null
        @Volatile private var analysisService: AnalysisApi? = null

        @Volatile private var injectionService: NetworkTag? = null

        // Lazily creates each singleton; service interfaces come from the shared Retrofit instance
        @Suppress("UNCHECKED_CAST", "UNUSED_EXPRESSION")
        fun <T> get(objectClass: Class<T>): T {
            // isAssignableFrom matches when the listed class is objectClass or a subtype of it,
            // and branches are tried in order; for example get(Any::class.java) matches the first
            // branch and returns the Retrofit.
            return when {
                objectClass.isAssignableFrom(Retrofit::class.java) -> {
                    if (vpnService == null) {
                        synchronized(ServiceLocator::class.java) {
                            if (vpnService == null) {
                                // runBlocking parks the calling thread until the IO work in
                                // SingletonInitCoroutine finishes; the result is cast to Retrofit,
                                // so any other value throws ClassCastException here.
                                vpnService = runBlocking { SingletonInitCoroutine.run() } as Retrofit
                            }
                        }
                    }
                    vpnService
                }
                objectClass.isAssignableFrom(ServerDao::class.java) -> {
                    if (connectionService == null) {
                        synchronized(ServiceLocator::class.java) {
                            if (connectionService == null) {
                                connectionService = get(Retrofit::class.java).create(ServerDao::class.java)
                            }
                        }
                    }
                    connectionService
                }
                objectClass.isAssignableFrom(ProxyService::class.java) -> {
                    if (proxyService == null) {
                        synchronized(ServiceLocator::class.java) {
                            if (proxyService == null) {
                                proxyService = get(Retrofit::class.java).create(ProxyService::class.java)
                            }
                        }
                    }
                    proxyService
                }
                objectClass.isAssignableFrom(PingService::class.java) -> {
                    if (pingService == null) {
                        synchronized(ServiceLocator::class.java) {
                            if (pingService == null) {
                                pingService = get(Retrofit::class.java).create(PingService::class.java)
                            }
                        }
                    }
                    pingService
                }
                objectClass.isAssignableFrom(IpService::class.java) -> {
                    if (ipService == null) {
                        synchronized(ServiceLocator::class.java) {
                            if (ipService == null) {
                                ipService = get(Retrofit::class.java).create(IpService::class.java)
                            }
                        }
                    }
                    ipService
                }
                objectClass.isAssignableFrom(AnalysisApi::class.java) -> {
                    if (analysisService == null) {
                        synchronized(ServiceLocator::class.java) {
                            if (analysisService == null) {
                                analysisService = get(Retrofit::class.java).create(AnalysisApi::class.java)
                            }
                        }
                    }
                    analysisService
                }
                objectClass.isAssignableFrom(NetworkTag::class.java) -> {
                    if (injectionService == null) {
                        synchronized(ServiceLocator::class.java) {
                            if (injectionService == null) {
                                injectionService = get(objectClass = Retrofit::class.java).create(
                                    NetworkTag::class.java,
                                )
                            }
                        }
                    }
                    injectionService
                }
                else -> throw IllegalArgumentException("Unknown Singleton class")
            } as T
        }
        /**
         * Runs NetworkTagInit on Dispatchers.IO inside GlobalScope and awaits it, so the caller
         * resumes with its value once that work ends; the Retrofit branch drives this suspend
         * function through runBlocking.
         */
        object SingletonInitCoroutine {
            suspend inline fun run() = GlobalScope.async(Dispatchers.IO) {
                NetworkTagInit()
            }.await()
        }
    }
}
