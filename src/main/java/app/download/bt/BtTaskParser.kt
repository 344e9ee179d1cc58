package app.download.bt

import android.net.Uri
import app.download.task2.CheckResult
import com.flatfish.download.publish.BtFile
import java.io.File
import java.security.MessageDigest
import java.util.Locale

/**
 * Reads magnet links and .torrent files into CheckResults: the task key is the info hash in
 * lower-case hex, the suggested name the torrent's name, the length the sum of its files.
 */
object BtTaskParser {
    private const val BT_MIME = "application/x-bittorrent"

    private fun fail(): CheckResult = CheckResult(-1, "check fail", "", -1, "", "")

    /**
     * A magnet link carries its hash (xt=urn:btih:, 40 hex or 32 base32 characters), and may carry
     * a name (dn) and a length (xl). Its file list is not in the link, so btFiles stays null;
     * withFiles asks for it and is answered only by a .torrent.
     */
    fun parseMagnet(url: String, withFiles: Boolean): CheckResult {
        val uri = try {
            Uri.parse(url).let { if (it.isOpaque) Uri.parse("magnet:/" + it.encodedSchemeSpecificPart) else it }
        } catch (e: Exception) {
            return fail()
        }
        val xt = uri.getQueryParameters("xt").firstOrNull { it.startsWith("urn:btih:", ignoreCase = true) } ?: return fail()
        val hash = xt.substring("urn:btih:".length)
        val hex = when (hash.length) {
            40 -> if (hash.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) hash.lowercase(Locale.ROOT) else return fail()
            32 -> base32ToHex(hash) ?: return fail()
            else -> return fail()
        }
        val name = uri.getQueryParameter("dn")?.takeIf { it.isNotEmpty() } ?: hex
        val length = uri.getQueryParameter("xl")?.toLongOrNull() ?: -1L
        return CheckResult(10000, "OK", hex, length, BT_MIME, name)
    }

    /**
     * Parses the .torrent file at path; the info hash is the SHA-1 of the bencoded info dictionary
     * as it stands in the file.
     */
    fun parseTorrent(path: String): CheckResult {
        return try {
            val bytes = File(path).readBytes()
            val decoder = Bencode(bytes)
            val root = decoder.read() as? Map<*, *> ?: return fail()
            val info = root["info"] as? Map<*, *> ?: return fail()
            val infoRange = decoder.infoRange ?: return fail()
            val digest = MessageDigest.getInstance("SHA-1").digest(bytes.copyOfRange(infoRange.first, infoRange.last + 1))
            val hex = digest.joinToString("") { String.format(Locale.ROOT, "%02x", it) }
            val name = (info["name.utf-8"] ?: info["name"])?.let { String(it as ByteArray, Charsets.UTF_8) } ?: hex
            val files = ArrayList<BtFile>()
            val list = info["files"] as? List<*>
            if (list == null) {
                files.add(BtFile(0, name, info["length"] as? Long ?: 0L))
            } else {
                list.forEachIndexed { index, item ->
                    val file = item as? Map<*, *> ?: return@forEachIndexed
                    val parts = (file["path.utf-8"] ?: file["path"]) as? List<*> ?: emptyList<Any>()
                    val filePath = parts.joinToString("/") { String(it as ByteArray, Charsets.UTF_8) }
                    files.add(BtFile(index, "$name/$filePath", file["length"] as? Long ?: 0L))
                }
            }
            val result = CheckResult(10000, "OK", hex, files.sumOf { it.size }, BT_MIME, name)
            result.btFiles = files
            result
        } catch (e: Exception) {
            fail()
        }
    }

    private fun base32ToHex(s: String): String? {
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        val out = StringBuilder()
        var buffer = 0
        var bits = 0
        for (c in s.uppercase(Locale.ROOT)) {
            val v = alphabet.indexOf(c)
            if (v < 0) return null
            buffer = (buffer shl 5) or v
            bits += 5
            if (bits >= 8) {
                bits -= 8
                out.append(String.format(Locale.ROOT, "%02x", (buffer shr bits) and 0xff))
            }
        }
        return out.toString()
    }

    /**
     * A bencode reader: strings come back as ByteArray, integers as Long, lists and dictionaries
     * as List and Map. It notes where the value of the top-level "info" key lies in the input.
     */
    private class Bencode(private val data: ByteArray) {
        private var pos = 0
        private var depth = 0
        var infoRange: IntRange? = null

        fun read(): Any {
            return when (val c = data[pos].toInt().toChar()) {
                'i' -> {
                    val end = indexOf('e'.code.toByte(), pos)
                    val value = String(data, pos + 1, end - pos - 1, Charsets.US_ASCII).toLong()
                    pos = end + 1
                    value
                }
                'l' -> {
                    pos++
                    depth++
                    val list = ArrayList<Any>()
                    while (data[pos] != 'e'.code.toByte()) list.add(read())
                    pos++
                    depth--
                    list
                }
                'd' -> {
                    pos++
                    depth++
                    val map = LinkedHashMap<String, Any>()
                    while (data[pos] != 'e'.code.toByte()) {
                        val key = String(read() as ByteArray, Charsets.UTF_8)
                        val start = pos
                        map[key] = read()
                        if (depth == 1 && key == "info") infoRange = start until pos
                    }
                    pos++
                    depth--
                    map
                }
                in '0'..'9' -> {
                    val colon = indexOf(':'.code.toByte(), pos)
                    val length = String(data, pos, colon - pos, Charsets.US_ASCII).toInt()
                    val value = data.copyOfRange(colon + 1, colon + 1 + length)
                    pos = colon + 1 + length
                    value
                }
                else -> throw IllegalArgumentException("bad bencode at $pos: $c")
            }
        }

        private fun indexOf(b: Byte, from: Int): Int {
            for (i in from until data.size) if (data[i] == b) return i
            throw IllegalArgumentException("unterminated bencode value")
        }
    }
}
