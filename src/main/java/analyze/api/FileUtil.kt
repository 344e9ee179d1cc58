/*
 * Reads, writes and deletes files: text with an optional charset, key-value property files from
 * disk or from the app's assets, and a whole string written to a file. Property reading runs in
 * stages: lines are read, each is cut at the comment marker and trimmed, empty results are
 * dropped, and splitKeyValue turns the rest into pairs in a HashMap, where a later duplicate key
 * replaces an earlier one. Read and write failures are printed and become null, an empty result or
 * false instead of being thrown.
 */
package analyze.api

import android.content.Context
import android.text.TextUtils

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringReader

object FileUtil {

    /**
     * Recursively deletes the entries of [file]. Only entries whose names start with [prefix]
     * are deleted when it is given, and entries named in [ignoreNames] are kept.
     */
    fun deleteFiles(file: File, prefix: String?, ignoreNames: Set<String>?) {
        if (file.exists() && file.isDirectory) {
            // listFiles can return null for an unreadable directory; the safe call then skips it.
            file.listFiles()?.forEach { child ->
                if (child.isDirectory) {
                    // Recursion is not filtered by prefix, so matching entries inside a
                    // non-matching subdirectory are still removed. A directory only goes away once
                    // it is empty, so one that keeps an ignored child stays, and the root itself
                    // is never deleted.
                    deleteFiles(child, prefix, ignoreNames)
                }
                // A null or empty prefix matches every entry; with prefix "tmp", "tmp1.txt" is
                // deleted and "a.txt" kept.
                if (prefix == null || prefix.isEmpty() ||
                    child.name.startsWith(prefix)
                ) {
                    if (ignoreNames != null) {
                        if (!ignoreNames.contains(child.name)) {
                            child.delete()
                        }
                    } else {
                        child.delete()
                    }
                }
            }
        }
    }

    fun readText(file: File, encoding: String? = null): String? {
        return try {
            (if (encoding == null || encoding.trim() == "") {
                InputStreamReader(FileInputStream(file))
            } else {
                InputStreamReader(FileInputStream(file), encoding)
            }).use { input ->
                input.readText()
            }
        } catch (ex: java.lang.Exception) {
            // Null signals any failure, including a missing file; an empty file gives an empty
            // string.
            ex.printStackTrace()
            null
        }
    }

    fun readProperties(
        file: File,
        split: String = "=",
        cmtSymbol: String = "#"
    ): Map<String, String> {
        // A missing file gives null here, so both a missing and an empty file produce an empty
        // map.
        val lines = readLines(file, cmtSymbol)
        val props = HashMap<String, String>()
        if (lines != null && lines.isNotEmpty()) {
            for (line in lines) {
                val kv = splitKeyValue(line, split)
                // Besides the pair check, this drops lines whose trimmed key is empty, such as
                // "=value".
                if (kv != null && !kv[0].isEmpty()) {
                    props[kv[0]] = kv[1]
                    println("FileUtil, key: ${kv[0]}, value: ${kv[1]}")
                }
            }
        }
        return props
    }

    fun readAssetProperties(
        context: Context,
        fileName: String,
        split: String = "=",
        cmtSymbol: String = "#"
    ): Map<String, String> {
        val lines = readAssetLines(context, fileName, cmtSymbol)
        val props = HashMap<String, String>()
        if (lines.isNotEmpty()) {
            for (line in lines) {
                val kv = splitKeyValue(line, split)
                // Unlike readProperties, an empty key from a line like "=value" is stored here.
                if (kv != null && kv.size == 2) {
                    props[kv[0]] = kv[1]
                    println("FileUtil, key: ${kv[0]}, value: ${kv[1]}")
                }
            }
        }
        return props
    }

    fun readAssetLines(
        context: Context,
        fileName: String,
        commentSymbol: String
    ): List<String> {
        val lines = ArrayList<String>()
        try {
            context.assets.open(fileName).use { input ->
                BufferedReader(InputStreamReader(input)).use { reader ->
                    while (reader.ready()) {
                        val lineStr = reader.readLine()
                        // "a=b # note" becomes "a=b " and is trimmed to "a=b"; the marker also
                        // cuts values, so "url=a#b" yields "url=a".
                        val effectiveLine = stripComment(lineStr, commentSymbol)
                        // Whitespace-only lines pass this check and are added as empty strings,
                        // which splitKeyValue later rejects.
                        if (!TextUtils.isEmpty(effectiveLine)) {
                            lines.add(effectiveLine.trim())
                        }
                    }
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return lines
    }

    private fun readLines(file: File, cmtSymbol: String): List<String>? {
        if (!file.exists()) {
            return null
        }
        val lines = ArrayList<String>()
        try {
            BufferedReader(InputStreamReader(FileInputStream(file))).use { reader ->
                while (reader.ready()) {
                    val lineStr = reader.readLine()
                    val effectiveLine = stripComment(lineStr, cmtSymbol)
                    if (!TextUtils.isEmpty(effectiveLine)) {
                        lines.add(effectiveLine.trim())
                    }
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return lines
    }

    // Cuts the line at the first occurrence of the comment marker.
    private fun stripComment(line: String, flag: String): String {
        if (!TextUtils.isEmpty(flag)) {
            val index = line.indexOf(flag)
            if (index >= 0) {
                return line.substring(0, index)
            }
        }
        return line
    }

    // Returns the trimmed key and value, or null unless the separator splits the line into exactly two parts.
    private fun splitKeyValue(line: String?, split: String): Array<String>? {
        if (line == null || line.indexOf(split) < 0) {
            return null
        }
        // "a=b=c" splits into three parts and is rejected, so a value cannot contain the
        // separator.
        val kv = line.split(split)
        if (kv.size == 2) {
            return arrayOf(kv[0].trim(), kv[1].trim())
        }
        return null
    }

    fun writeText(res: String, file: File): Boolean {
        return try {
            // A failed mkdirs is not checked; FileWriter then throws and the method returns false.
            file.parentFile?.let { if (!it.exists()) it.mkdirs() }
            // FileWriter replaces any existing content and uses the platform default charset.
            BufferedWriter(FileWriter(file)).use { output ->
                BufferedReader(StringReader(res)).use { input ->
                    val buff = CharArray(1024)
                    var size: Int
                    // The assignment runs before the comparison; -1 marks the end of the string.
                    while (input.read(buff).also { size = it } != -1) {
                        output.write(buff, 0, size)
                    }
                    output.flush()
                }
            }
            true
        } catch (ex: IOException) {
            ex.printStackTrace()
            false
        }
    }
}
