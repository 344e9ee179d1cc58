package app.device.ad

import android.content.Context
import java.io.File

/**
 * Where the app keeps its log files.
 */
object DirectoryHelper {
    /**
     * A "log" folder in the app's external files dir, or in its files dir when there is no
     * external storage; made if missing.
     */
    fun getLogDir(context: Context): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "log")
        dir.mkdirs()
        return dir
    }
}
