/*
 * Resolves one DNS request by trying a fixed sequence of local answers before falling back to a
 * lazily started remote resolution through a SOCKS5 server. The remote Deferred is created first
 * but only runs when awaited, so each local branch cancels and joins it before returning. The Ref
 * parameters serve as out-values telling the caller whether the answer was local, remote, a
 * fallback or for an ACL host. Every returned buffer is flipped, so it is ready to be read from
 * position zero.
 */
package dns

import com.miderex.core.BaseVpnService
import java.io.IOException
import java.net.InetAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import org.xbill.DNS.Message

/**
 * Answers one DNS request locally where possible and otherwise falls back to the
 * lazily started remote (SOCKS5) resolution. Any failure is answered with SERVFAIL.
 */
internal suspend fun Dns2Socks5Client.resolveCoroutine(
    request: Message,
    localFlag: Ref.BooleanRef,
    remoteFlag: Ref.BooleanRef,
    hostRef: Ref.ObjectRef<String>,
    responseBuffer: ByteBuffer,
    fallbackFlag: Ref.BooleanRef,
    inAclFlag: Ref.BooleanRef,
    resultFlag: Ref.BooleanRef,
    startedAt: Long
): ByteBuffer? {
    // The scope is built from the caller's context, which makes this job a child of the current
    // one. Because the start is LAZY, no remote lookup happens unless a later branch calls await.
    val remote = CoroutineScope(coroutineContext).async(start = CoroutineStart.LAZY) {
        var target: SocketAddress = socks5Server
        if (request.header.opcode == 0) {
            val question = request.question
            // Only a standard query for an A record (type 1) can be routed to usSocks5Server, and
            // only when ACL dispatch is on and the host is in ACL_HOSTS. Every other request uses
            // socks5Server.
            if (question != null && question.type == 1) {
                val host = request.question.name.toString(true)
                target = if (BaseVpnService.useAclDispatch && Dns2Socks5Client.ACL_HOSTS.contains(host)) {
                    usSocks5Server
                } else {
                    socks5Server
                }
            }
        }
        // The second element of the returned pair is copied into fallbackFlag for the caller.
        val result = resolveWithFallback(request, responseBuffer, target)
        fallbackFlag.element = result.second
        result.first
    }

    try {
        if (request.header.opcode != 0) {
            localFlag.element = false
            remoteFlag.element = true
            // Not a query, leave it to the remote resolver
            return remote.await()
        }

        val question = request.question
        // Type 28 is AAAA. A name without any dot, such as printer, counts as unqualified in the
        // checks below.
        val isIpv6 = question != null && question.type == 28
        hostRef.element = question.name.toString(true)

        val unqualifiedHost = !hostRef.element.contains(".")

        // Both test names are matched case-insensitively and before the network check, so they are
        // answered even when inactive or offline. The second name also calls send2Local, sets a
        // TTL of 10 and leaves remoteFlag untouched.
        if (hostRef.element.equals("VB2LIGHT", true)) {
            remote.cancelAndJoin()
            responseBuffer.clear()
            localFlag.element = false
            remoteFlag.element = true
            // Test request, answered with the local test address
            return Dns2Socks5Client.buildResponse(
                request,
                if (isIpv6) emptyList() else Dns2Socks5Client.fakeDnsAddresses,
                null,
                result = responseBuffer
            )
        }

        if (hostRef.element.equals("LIGHTVB2", true)) {
            remote.cancelAndJoin()
            // Hand the ips to the native side, then answer with the local test address
            send2Local()
            responseBuffer.clear()
            localFlag.element = false
            return Dns2Socks5Client.buildResponse(
                request,
                if (isIpv6) emptyList() else Dns2Socks5Client.fakeDnsAddresses,
                null,
                10L,
                responseBuffer
            )
        }

        // Rcode 2 is SERVFAIL, the same reply the catch block builds.
        if (!active || !hasNetworkTransport()) {
            localFlag.element = false
            remoteFlag.element = true
            fallbackFlag.element = false
            remote.cancelAndJoin()
            // No network: answer with SERVFAIL
            responseBuffer.clear()
            val response = Dns2Socks5Client.prepareDnsResponse(request)
            response.header.rcode = 2
            responseBuffer.put(response.toWire())
            responseBuffer.flip()
            return responseBuffer
        }

        if (isIpv6 && !config.ipv6Enabled || unqualifiedHost) {
            remote.cancelAndJoin()
            responseBuffer.clear()
            localFlag.element = false
            remoteFlag.element = true
            // Unsupported ipv6 host gets an empty answer, a junk host gets NXDOMAIN
            val rcode = if (isIpv6 && !config.ipv6Enabled && !unqualifiedHost) 0 else 3
            return Dns2Socks5Client.buildResponse(request, emptyList(), null, 300L, responseBuffer, rcode)
        }

        // AAAA queries that reach this point (ipv6 enabled) and all other record types are
        // resolved remotely.
        if (question.type != 1) {
            localFlag.element = false
            remoteFlag.element = true
            // Only ipv4 queries are handled locally
            return remote.await()
        }

        logHost.invoke(hostRef.element)
        inAclFlag.element = Dns2Socks5Client.ACL_HOSTS.contains(hostRef.element)

        val host = hostRef.element
        // findGoogleHost maps the host to a lookup key and falls back to the host itself. An empty
        // address set becomes null through takeIf, so the check falls through to the custom list.
        val resolvedHost = GoogleHostFilter.INSTANCE.findGoogleHost(host) ?: host
        val adIps = GoogleHostFilter.ipsByHost[resolvedHost]
            ?.toList()
            ?.map { InetAddress.getByName(it) }
            ?.takeIf { it.isNotEmpty() }
        if (adIps != null) {
            remote.cancelAndJoin()
            responseBuffer.clear()
            localFlag.element = false
            // Ad host: answer with our own addresses
            return Dns2Socks5Client.buildResponse(request, adIps, result = responseBuffer)
        }

        val store = CustomDnsList.companion.instance
        val customIps = store.hostsByKey[hostRef.element]
            ?.toList()
            ?.map { InetAddress.getByName(it) }
            ?.takeIf { it.isNotEmpty() }
        if (customIps != null) {
            remote.cancelAndJoin()
            responseBuffer.clear()
            localFlag.element = false
            // Custom host entry
            return Dns2Socks5Client.buildResponse(request, customIps, result = responseBuffer)
        }

        // Every path inside this block awaits the remote result.
        if (!shouldBypass(hostRef.element) &&
            !CustomDnsList.companion.instance.hosts.contains(hostRef.element)
        ) {
            if (remoteOnly) {
                return remote.await()
            }
            if (hostPattern?.containsMatchIn(hostRef.element) == true) {
                return remote.await()
            }
            return remote.await()
        }

        // A null from localResolved means there is no local answer, so the remote result is
        // awaited instead. Otherwise the still-pending remote job is cancelled before the local
        // answer is returned.
        val localResponse = localResolved(remote, request, hostRef.element, responseBuffer, true)
            ?: return remote.await()
        remote.cancelAndJoin()
        return localResponse
    } catch (e: Exception) {
        // Any exception, including a remote timeout or cancellation, leaves the flags marking a
        // remote, non-fallback result.
        localFlag.element = false
        remote.cancelAndJoin()
        remoteFlag.element = true
        fallbackFlag.element = false
        when (e) {
            is TimeoutCancellationException -> {
                // Remote resolving timed out
            }
            is CancellationException -> {}
            is IOException -> {}
        }
        // Clearing, putting and flipping leaves position at 0 and the limit at the wire length,
        // ready for the caller to read.
        responseBuffer.clear()
        val response = Dns2Socks5Client.prepareDnsResponse(request)
        response.header.rcode = 2
        responseBuffer.put(response.toWire())
        responseBuffer.flip()
        return responseBuffer
    }
}
