/*
 * Displays the locally cached remote config in an editable text field and copies it to the
 * clipboard each time the dialog is shown. getConfigFile picks the app's external files directory,
 * falling back to internal storage. readConfig loads the file from there as UTF-8 text and yields
 * an empty string when it cannot be read.
 */
package app.connect.dialog2

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import app.common.lib.base.utils.ToastUtils
import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class RemoteConfigDialog(context: Context) : Dialog(context, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        setContentView(R.layout.dialog_update_config)
        // set width
        var display = window?.windowManager?.defaultDisplay
        window?.attributes?.width = display!!.width

        setCanceledOnTouchOutside(true)
        val configEt = findViewById<EditText>(R.id.configEt)!!
        configEt.setText(readConfig(getConfigFile(context)))
    }

    override fun show() {
        // super.show() runs onCreate on the first showing, so the field exists and holds the
        // file's text before it is copied.
        super.show()
        val configEt = findViewById<EditText>(R.id.configEt)!!
        copyToClipboard(configEt.text.toString())
    }

    companion object {

        /**
         * Returns true only when the clip was set and the toast shown, and any exception is
         * swallowed and yields false.
         */
        fun copyToClipboard(content: String): Boolean {
            var result = false

            try {
                var clipboardManager: ClipboardManager? =
                    VpnApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                var clipData = ClipData.newPlainText("config", content)
                clipboardManager!!.setPrimaryClip(clipData!!)
                ToastUtils.showToast(
                    VpnApplication.instance,
                    VpnApplication.instance.getString(R.string.config_copied)
                )
                result = true
            } catch (e: Exception) {

            }

            return result
        }
    }

    fun getConfigFile(context: Context): File {
        var file: File? = null
        // getExternalFilesDir can return null when external storage is unavailable, so internal
        // filesDir is the fallback.
        try {
            file = context.getExternalFilesDir(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (file == null) {
            file = context.filesDir
        }
        var dir = File(file, "config")
        // Creates the config directory on demand, but the returned file itself may still not
        // exist.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, "remote_local_cache.conf")
    }

    fun readConfig(file: File): String {
        // A missing or unreadable file gives an empty string, which leaves the field blank.
        return try {
            InputStreamReader(FileInputStream(file), "UTF-8").use { it.readText() }
        } catch (e: Exception) {
            ""
        }
    }

}
