package app.support.tools.security.digest

import java.security.MessageDigest

object Md5Tool {
    /**
     * MD5 of the bytes as 32 lowercase hex digits.
     */
    @JvmStatic
    fun getMd5String(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("MD5").digest(bytes)
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /**
     * MD5 of the string's UTF-8 bytes as 32 lowercase hex digits.
     */
    @JvmStatic
    fun md5(text: String): String = getMd5String(text.toByteArray(Charsets.UTF_8))

    /**
     * Same as [md5].
     */
    @JvmStatic
    fun encode(text: String): String = md5(text)
}
