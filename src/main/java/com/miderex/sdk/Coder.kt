package com.miderex.sdk

import android.content.Context
import android.content.res.AssetManager
import android.util.Base64
import java.io.FileNotFoundException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * The SDK's codec for server configs, "application/lightsail-encrypted" bodies and ids:
 * Base64 of a 12-byte IV followed by the AES-256-GCM cipher text of the UTF-8 text. The key is the
 * SHA-256 of "miderex:" plus a key name; configs and bodies use the key name "conf".
 */
object Coder {
    private const val DEFAULT_KEY_NAME = "conf"
    private const val IV_SIZE = 12
    private const val TAG_BITS = 128
    private val random = SecureRandom()

    /**
     * Decodes off the main thread. The result is null for a null text or one that does not
     * decode with the key name (null: the default one).
     */
    fun decodeAsync(context: Context, text: String?, keyName: Any?): Deferred<String?> =
        GlobalScope.async(Dispatchers.Default) {
            if (text == null) return@async null
            try {
                val bytes = Base64.decode(text, Base64.DEFAULT)
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    key(keyName as? String ?: DEFAULT_KEY_NAME),
                    GCMParameterSpec(TAG_BITS, bytes, 0, IV_SIZE)
                )
                String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Encodes the text with the named key; noWrap keeps the Base64 on one line.
     */
    fun encodeSync(context: Context, text: String, keyName: String, noWrap: Boolean): String {
        val iv = ByteArray(IV_SIZE).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(keyName), GCMParameterSpec(TAG_BITS, iv))
        val out = iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(out, if (noWrap) Base64.NO_WRAP else Base64.DEFAULT)
    }

    /**
     * Throws SecurityException when the app ships the asset "signatures" (one signature hash
     * code a line) and none of its own signing certificates is listed there.
     */
    fun checkSignatureOrThrow(context: Context, assets: AssetManager, processName: String?, hashes: List<Int>) {
        val allowed = try {
            assets.open("signatures").bufferedReader().use { reader ->
                reader.readLines().mapNotNull { it.trim().toIntOrNull() }
            }
        } catch (e: FileNotFoundException) {
            return
        }
        if (hashes.none { it in allowed }) {
            throw SecurityException("${context.packageName} ($processName) is not signed with a known certificate")
        }
    }

    private fun key(name: String): SecretKeySpec =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("miderex:$name".toByteArray(Charsets.UTF_8)), "AES")
}
