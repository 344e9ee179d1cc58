/*
 * Gathers Android helpers used by networking code: eight-digit binary parsing, API-level choices
 * of storage directory and map insertion, closing sockets and channels without reporting I/O
 * failures, an MD5 hex digest, the current user's serial number and numeric IP parsing. Shared
 * state is a lazily cached ConnectivityManager, a lazily resolved reflective method and the
 * tempFiles list.
 */
package app.net.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.LocalSocket
import android.os.Build
import android.os.UserManager
import android.system.Os
import android.system.OsConstants
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.net.InetAddress
import java.nio.channels.SelectableChannel
import java.security.MessageDigest
import kotlin.math.pow

object NetUtils {
    private var connectivityManager: ConnectivityManager? = null
    private val byteRegex = Regex(pattern = "[0-1]{8}")
    
    /**
     * Weights each digit by 2^(7-index), so "00000101" gives 4+1 = 5; input that is not exactly
     * eight 0/1 characters throws IllegalArgumentException.
     */
    fun parseBinaryByte(binaryString: String): Int {
        if (!byteRegex.matches(binaryString)) {
            throw IllegalArgumentException("not a 8-bit binary integer string")
        }
        var length = 0
        binaryString.forEachIndexed { index, c ->
            length += (c - '0') * 2.0f.pow(7-index).toInt()
        }
        return length
    }

    /**
     * Below Lollipop there is no noBackupFilesDir, so the ordinary files directory is used.
     */
    fun getPrivateDir(context: Context): File =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) context.filesDir
        else context.noBackupFilesDir
    
    /**
     * On N and later computeIfAbsent does the insert; earlier, a missing key or a stored null runs
     * value() and stores its result.
     */
    fun <K, V> MutableMap<K, V>.getOrPutWithApi(key: K, value: () -> V): V =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) computeIfAbsent(key) { value() }
        else this[key] ?: run {
            val output = value()
            this[key] = output
            output
        }
    
    /**
     * An IOException from close is swallowed; any other exception is rethrown unchanged.
     */
    fun closeSocket(socket: LocalSocket, source: String) {
        try {
            socket.close()
        } catch (e: IOException) {
            // The failure is not reported; only its message is prepared.
            val message = { "close ${socket::class.java.simpleName} channel from=$source" }
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Applies the same rule as closeSocket to NIO channels.
     */
    fun closeChannel(channel: SelectableChannel, source: String) {
        try {
            channel.close()
        } catch (e: IOException) {
            // The failure is not reported; only its message is prepared.
            val message = { "close ${channel::class.java.simpleName} channel from=$source" }
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Checks twice, the second time under the class lock, so concurrent first callers fetch the
     * service once; a failed cast leaves it null and a later call tries again.
     */
    fun getConnectivityManager(context: Context): ConnectivityManager? {
        if (connectivityManager == null) {
            synchronized(NetUtils::class.java) {
                if (connectivityManager == null) connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            }
        }
        return connectivityManager
    }

    @JvmField
    internal val tempFiles = arrayListOf<File>()

    /**
     * Below Q the hidden parseNumericAddress is made accessible by reflection; on Q and later this
     * stays null.
     */
    private val parseNumericAddressMethod by lazy {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            InetAddress::class.java.getDeclaredMethod(
                "parseNumericAddress", String::class.java
            ).apply { isAccessible = true }
        } else null
    }

    /**
     * The digest becomes a positive BigInteger whose hex drops leading zeros, so padding restores
     * all 32 characters.
     */
    fun md5Hex(text: String): String =
        BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray()))
            .toString(16).padStart(32, '0')
    
    /**
     * The cast throws if the user service is not a UserManager.
     */
    fun currentUserSerialNumber(context: Context): Long =
        context.getSystemService(Context.USER_SERVICE)
            .let { it as UserManager }.getSerialNumberForUser(android.os.Process.myUserHandle())

    /**
     * Tries IPv4, then IPv6, and returns null if neither parses; below Q an IPv6 match is parsed
     * again through the reflective method.
     */
    fun parseIpAddress(ipAddress: String?): InetAddress? {
        Os.inet_pton(OsConstants.AF_INET, ipAddress)?.run { return this }
        Os.inet_pton(OsConstants.AF_INET6, ipAddress)?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return this
            return (parseNumericAddressMethod?.invoke(null, ipAddress)) as? InetAddress
        }
        return null
    }
}
