/*
 * Captures a reduced snapshot of a tab's view, keeps it in memory under Prefs.prefName plus the
 * tab id, and writes it as a JPEG under filesDir in the background. saveTabPreview fills the map
 * at once and launches the disk write on the browser scope; deleteTabPreview clears the map entry
 * and launches the file removal. getPreview reads only the map, never disk.
 */
package app.browser.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Log
import android.widget.FrameLayout
import app.browser.prefs.Prefs
import app.browser.tab.BrowserTab
import app.common.context.core.AppContext
import app.common.support.log.core.logger.Logger
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BrowserPreviewCache {
    /**
     * Strong keys: an entry stays until deleteTabPreview removes it or a later save replaces it.
     */
    private val previewCache = HashMap<String, Bitmap>(10)
    /**
     * One thread, so a write and a delete of the same preview file never run at the same time.
     */
    private val bitmapDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    fun saveTabPreview(tab: BrowserTab?) {
        // The throttle is shared by all tabs, and the time is stored before the null checks, so
        // any call, even with a null tab, drops every other save within the next 500 ms.
        if (System.currentTimeMillis() - lastSaveTime < 500) return
        lastSaveTime = System.currentTimeMillis()

        val container: FrameLayout? = tab?.view
        if (tab != null && container != null) {
            // Width is a third and height a fifth of the view: a 1080x1920 view gives a 360x384
            // bitmap, while the 1/3 scale draws 360x640, so only the top 1152 view pixels appear.
            val width = (container.width * 1 / 3F).toInt()
            val height = (container.height * 1F / 5F).toInt()

            if (width <= 0 || height <= 0) {
                Logger.w("BrowserPreviewCache", "save $tab preview but bitmap invalid")
                return
            }

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            val scaleRate: Float = 1 / 3F
            canvas.scale(scaleRate, scaleRate)
            // Shifting by the scroll offsets draws the scrolled-to area rather than the content
            // origin.
            canvas.translate(-container.scrollX.toFloat(), -container.scrollY.toFloat())
            // RGB_565 has no alpha, so this fill decides what shows where the view draws nothing.
            canvas.drawColor(Color.WHITE)
            container.draw(canvas)

            previewCache.put(Prefs.prefName+tab.id, bitmap)
            BrowserScope.instance.browserScope.launch {
                savePreview(bitmap, tab.id)
            }
        }
    }

    private var lastSaveTime: Long = 0
    suspend fun savePreview(bitmap: Bitmap, id: Long) {
        Logger.i("BrowserPreviewCache", "save $id")
        val app = AppContext.getContext()
        storeBitmap(app, bitmap, id)
    }

    /**
     * 删除缓存
     * */
    fun deleteTabPreview(id: Long) {
        // The logged result is the removed bitmap, or null if no entry existed.
        Logger.i("BrowserPreviewCache", "delete tab $id result=${previewCache.remove(Prefs.prefName+id)}")
        BrowserScope.instance.browserScope.launch{
            deletePreviewsForTab(AppContext.getContext(), id)
        }
    }

    suspend fun deletePreviewsForTab(context: Context, tabId: Long) {
        withContext(bitmapDispatcher) {
            val file = getPreviewFile(context,tabId)
            if (file.exists()) {
                val result = file.delete()
                Log.i("BrowserPreviewCache", "delete ${file.absolutePath} = $result")
            } else {
                Log.i("BrowserPreviewCache", "${file.absolutePath} not exists")
            }
        }
    }

    /**
     * 读取内存中的缓存
     * */
    fun getPreview(tabId: Long): Bitmap? {
        return previewCache[Prefs.prefName+tabId]
    }

    fun getPreviewDir(context: Context): File {
        return File(
            File(context.filesDir, "browser_tab_cache"),
            Prefs.prefName
        )
    }

    fun getPreviewFile(context: Context, tabId: Long): File {
        val tabDir: File = getPreviewDir(context)
        // Created on demand, so a path can be requested before any preview was ever saved.
        if (!tabDir.exists()) {
            tabDir.mkdirs()
        }
        return File(tabDir, "preview_$tabId.jpg")
    }

    suspend fun storeBitmap(
        context: Context,
        bitmap: Bitmap,
        tabId: Long
    ): String = withContext(bitmapDispatcher) {
        val file = getPreviewFile(context,tabId)
        writeBitmap(file, bitmap)

        Logger.i("BrowserPreviewCache", "preview save to $file")

        // Only the bare file name is returned, not the full path.
        return@withContext file.name
    }

    private fun writeBitmap(
        file: File,
        bitmap: Bitmap
    ) {
        // Each save overwrites the tab's file; use closes the stream even if compress throws.
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
        }
    }
}
