/*
 * Maps file extensions to MIME types in a shared table filled once at initialization, and
 * classifies MIME types. getFileExtension gives the text after the last dot, ignoring the suffixes
 * ".pv" and ".vdmpvf". The isAudio/isImage/isVideo/isText checks test only the type prefix.
 * isTextFile and isCompressed turn the MIME type back into an extension through Android's
 * MimeTypeMap and compare it with fixed lists.
 */
package app.download.task3

import android.webkit.MimeTypeMap
import java.util.Locale

object MimeUtils {

    /**
     * Public and mutable, with keys that match case exactly, so "Z" and "z" are different entries;
     * 89 is only the starting capacity.
     */
    @JvmField
    val mimeTypes: HashMap<String, String> = HashMap(89)

    init {
        // 文件头特征码与扩展名的对照表（结果未被使用）
        mapOf(
            "ffd8" to "jpg",
            "89504e470d0a1a0a" to "png",
            "474946383761" to "gif",
            "474946383961" to "gif",
            "57454250" to "webp",
            "4d4d002a" to "tif",
            "4d4d002b" to "tif",
            "424d" to "bmp",
            "000001ba" to "mpg",
            "000001b" to "mpeg",
            "00000100" to "mpeg",
            "1a45dfa3" to "mkv",
            "2e524543" to "rec",
            "3026b2758e66cf11" to "wmv",
            "a6d900aa0062ce6c" to "wmv",
            "667479704d345620" to "flv",
            "464c5601" to "flv",
            "667479704d534e56" to "mp4",
            "6674797033677035" to "mp4",
            "6674797069736f6d" to "mp4",
            "00000014667479706" to "mp4",
            "00000018667479703" to "mp4",
            "0000001c66747970" to "mp4",
            "0000001c" to "mp4",
            "0000002" to "mp4",
            "00000018667479706" to "m4v",
            "00000020667479704" to "m4v",
            "667479706d703432" to "m4v",
            "0000002066747970" to "m4v",
            "6674797071742020" to "mov",
            "00000014667479707174" to "mov",
            "52494646" to "avi",
            "47" to "ts"
        )
        // Puts run in order and a repeated key keeps the last value; "rc" is put twice with the
        // same value.
        mimeTypes.put("asm", "text/x-asm")
        mimeTypes.put("json", "application/json")
        mimeTypes.put("js", "application/javascript")
        mimeTypes.put("def", "text/plain")
        mimeTypes.put("in", "text/plain")
        mimeTypes.put("rc", "text/plain")
        mimeTypes.put("list", "text/plain")
        mimeTypes.put("log", "text/plain")
        mimeTypes.put("pl", "text/plain")
        mimeTypes.put("prop", "text/plain")
        mimeTypes.put("properties", "text/plain")
        mimeTypes.put("rc", "text/plain")
        mimeTypes.put("ini", "text/plain")
        mimeTypes.put("md", "text/markdown")
        mimeTypes.put("epub", "application/epub+zip")
        mimeTypes.put("ibooks", "application/x-ibooks+zip")
        mimeTypes.put("ifb", "text/calendar")
        mimeTypes.put("eml", "message/rfc822")
        mimeTypes.put("msg", "application/vnd.ms-outlook")
        mimeTypes.put("ace", "application/x-ace-compressed")
        mimeTypes.put("bz", "application/x-bzip")
        mimeTypes.put("bz2", "application/x-bzip2")
        mimeTypes.put("cab", "application/vnd.ms-cab-compressed")
        mimeTypes.put("gz", "application/x-gzip")
        mimeTypes.put("lrf", "application/octet-stream")
        mimeTypes.put("jar", "application/java-archive")
        mimeTypes.put("xz", "application/x-xz")
        mimeTypes.put("Z", "application/x-compress")
        mimeTypes.put("bat", "application/x-msdownload")
        mimeTypes.put("ksh", "text/plain")
        mimeTypes.put("sh", "application/x-sh")
        mimeTypes.put("db", "application/octet-stream")
        mimeTypes.put("db3", "application/octet-stream")
        mimeTypes.put("otf", "application/x-font-otf")
        mimeTypes.put("ttf", "application/x-font-ttf")
        mimeTypes.put("psf", "application/x-font-linux-psf")
        mimeTypes.put("cgm", "image/cgm")
        mimeTypes.put("btif", "image/prs.btif")
        mimeTypes.put("dwg", "image/vnd.dwg")
        mimeTypes.put("dxf", "image/vnd.dxf")
        mimeTypes.put("fbs", "image/vnd.fastbidsheet")
        mimeTypes.put("fpx", "image/vnd.fpx")
        mimeTypes.put("fst", "image/vnd.fst")
        mimeTypes.put("mdi", "image/vnd.ms-mdi")
        mimeTypes.put("npx", "image/vnd.net-fpx")
        mimeTypes.put("xif", "image/vnd.xiff")
        mimeTypes.put("pct", "image/x-pict")
        mimeTypes.put("pic", "image/x-pict")
        mimeTypes.put("gif", "image/gif")
        mimeTypes.put("adp", "audio/adpcm")
        mimeTypes.put("au", "audio/basic")
        mimeTypes.put("snd", "audio/basic")
        mimeTypes.put("m2a", "audio/mpeg")
        mimeTypes.put("m3a", "audio/mpeg")
        mimeTypes.put("oga", "audio/ogg")
        mimeTypes.put("spx", "audio/ogg")
        mimeTypes.put("aac", "audio/x-aac")
        mimeTypes.put("mka", "audio/x-matroska")
        mimeTypes.put("jpgv", "video/jpeg")
        mimeTypes.put("jpgm", "video/jpm")
        mimeTypes.put("jpm", "video/jpm")
        mimeTypes.put("mj2", "video/mj2")
        mimeTypes.put("mjp2", "video/mj2")
        mimeTypes.put("mpa", "video/mpeg")
        mimeTypes.put("ogv", "video/ogg")
        mimeTypes.put("flv", "video/x-flv")
        mimeTypes.put("mkv", "video/x-matroska")


    }

    /**
     * 获取文件的扩展名
     */
    fun getFileExtension(name: String): String {
        // i is how many trailing characters to skip before searching for the dot: 3 for ".pv", 7
        // for ".vdmpvf", matched in any case.
        var i = 0
        if (name.endsWith(".pv", ignoreCase = true)) i = 3 else if (name.endsWith(
                ".vdmpvf",
                ignoreCase = true
            )
        ) i = 7

        val end = name.length - i
        // Example: "clip.mp4.pv" has length 11, so end = 8, the dot is found at 4, and the result
        // is "mp4".
        val mark = name.lastIndexOf('.', end - 1)
        // A name with no dot, a dot only at index 0 such as ".bashrc", an empty name, or "a.pv"
        // gives an empty string.
        return if (mark > 0) {
            name.substring(mark + 1, end)
        } else ""
    }

    fun isApk(mimeType: String): Boolean {
        return mimeType == "application/vnd.android.package-archive"
    }

    fun isAudio(mimeType: String): Boolean {
        // Compares the raw string with no slash and no case folding, so "Audio/mp3" is false.
        return mimeType.startsWith("audio")
    }

    fun isImage(mimeType: String): Boolean {
        return mimeType.startsWith("image")
    }

    fun isText(mimeType: String): Boolean {
        return mimeType.startsWith("text")
    }

    fun isVideo(mimeType: String): Boolean {
        return mimeType.startsWith("video")
    }

    /**
     * Lower-case entries compared exactly with what MimeTypeMap returns.
     */
    @JvmField
    val documentExtensions: Array<String> =
        arrayOf("doc", "docx", "xls", "xlsx", "ppt", "pptx", "odf", "pdf", "rtf", "txt")

    fun isTextFile(mimeType: String): Boolean {
        // Any text/ type counts at once, without a lookup.
        if (mimeType.startsWith("text")) {
            return true
        }
        val singleton = MimeTypeMap.getSingleton()

        val extension = singleton.getExtensionFromMimeType(mimeType)

        // A MIME type that MimeTypeMap does not know gives a null extension and returns false.
        return extension != null && documentExtensions.contains(extension)
    }

    fun isCompressed(mimeType: String): Boolean {
        val singleton = MimeTypeMap.getSingleton()

        // Lower-cased so the comparison below does not depend on the case that MimeTypeMap
        // returns.
        val extension = singleton.getExtensionFromMimeType(mimeType)?.lowercase(Locale.ENGLISH)
        return extension == "rar" || extension == "zip" || extension == "7z"
    }

}
