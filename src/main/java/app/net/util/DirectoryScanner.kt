package app.net.util

import android.content.Context

/**
 * Lazy log text for the scan of the app's candidate data directories; built only when invoked.
 */
class DirectoryScanner(private val context: Context) : () -> Any {
    override fun invoke(): Any = "scan data dirs of ${context.packageName}"
}
