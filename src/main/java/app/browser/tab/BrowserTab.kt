/*
 * Models a browser tab: the fields stored in the database, plus a WebView that is kept in
 * BrowserWebViewManager under the tab id rather than held here. fromDbTab decodes the stored
 * history bytes into savedState. createWebView registers a new view, then restores and clears that
 * state. toDbTab serializes the live view's state back to bytes through TabCodec. attachWebView
 * finishes a pending window-creation Message by handing it a WebView.
 */
package app.browser.tab

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.os.Parcel
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.common.support.log.core.logger.Logger
import com.lib.browser.db.entity.DBBrowserTab
import com.lib.browser.helper.BrowserWebViewManager
import com.lib.browser.view.BrowserWebView

class BrowserTab(
    var id: Long = 0,       // 主键
    var url: String = defaultUrl,
    var title: String = defaultTitle,
    var favicon: Bitmap? = null,
    var parentId: Long? = null
) {



    var savedState: Bundle? = null      // 从数据库恢复的WebView状态，创建WebView后清空
    /**
     * obj must be a WebView.WebViewTransport. The message is consumed at most once, by
     * attachWebView.
     */
    var pendingTransport: Message? = null
    var inited: Boolean = false

    /**
     * Looked up on every access, so this is null until createWebView registers a view for this id,
     * and null again after removeView.
     */
    val view: BrowserWebView?
        get() = BrowserWebViewManager.instance.getWebView(id)



    fun toDbTab() :DBBrowserTab{
        // With no registered view, history is written as null, even if savedState still holds
        // state decoded from the database.
        return view?.let {
            val bundle = Bundle()
            it.webView.saveState(bundle)
            // 把WebView状态序列化后存入数据库实体
            DBBrowserTab(
                id, url, title, favicon, TabCodec.encodeBundle(bundle), parentId
            )
        } ?: run {
            DBBrowserTab(
                id, url, title, favicon, null, parentId
            )
        }
    }




    fun createWebView(fragment: Fragment) :BrowserWebView{

        val actvity = fragment.requireActivity()

        val view = BrowserWebView(actvity).apply {
            this.setBackgroundColor(Color.TRANSPARENT)
        }
        // 放到缓存池
        BrowserWebViewManager.instance.putWebView(id, view)

        savedState?.let {
            // A restore failure is only logged. savedState is cleared either way, so calling
            // createWebView again for this tab gives a view with no restored history.
            try {
                view.webView.restoreState(it)  // 恢复保存的状态
            }catch (e: Exception) {
                Logger.e("BrowserTab", "webview restore state", e)
            }

            // 恢复后清空
            savedState = null
        }

        return view

    }


    fun attachWebView(webView: WebView) :Boolean {

        pendingTransport?.let {

            // sendToTarget delivers the message to its handler with the new WebView set on the
            // transport. The method returns true only for this one pending message, and false when
            // none is pending.
            val transport = it.obj as WebView.WebViewTransport
            transport.webView = webView
            it.sendToTarget()


            pendingTransport = null
            return true
        }

        return false
    }




    fun removeView() {
        BrowserWebViewManager.instance.removeWebView(id)
    }



    /**
     * encodeBundle writes a Bundle into a Parcel and returns its raw bytes. decode loads those
     * bytes into a fresh Parcel and reads the Bundle back. Either direction logs and returns null
     * on an exception.
     */
    companion object TabCodec {

        fun encodeBundle(bundle: Bundle?): ByteArray? {
            bundle?.let {
                return marshal(it)
            }
            return null
        }


        fun decode(byteArray: ByteArray):Bundle? {
            return unmarshal(byteArray)
        }

        private fun marshal(bundle: Bundle):ByteArray? = try {
            val parcel = Parcel.obtain()
            parcel.writeBundle(bundle)  // 放到临时数据单元缓存里
            val array =parcel.marshall()
            parcel.recycle()
            array
        } catch (e: Exception) {
            Logger.e("BrowserTab", "bundle to byte array fail", e)
            null
        }


        private fun unmarshal(array: ByteArray):Bundle? = try {
            val parcel = Parcel.obtain()
            parcel.unmarshall(array, 0, array.size)
            // 这一步不要忘了
            parcel.setDataPosition(0)
            val cl = Bundle::class.java.classLoader
            val bundle = parcel.readBundle(cl)  // 将临时数据单元缓存读出来
            parcel.recycle()
            bundle
        } catch (e: Exception) {
            Logger.e("BrowserTab", "byteArray to bundle fail", e)
            null
        }

        /**
         * These are vars, so changing defaultUrl changes the constructor default, the fromDbTab
         * fallback and newTabUrl() all together.
         */
        var defaultUrl = "about:blank"
        var defaultTitle = "blank"

        /**
         * The home page shipped in the assets.
         */
        fun homeUrl(): String = "file:///android_asset/index.html"

        /**
         * What a new tab opens: the default url, which the home handler sets to the home page.
         */
        fun newTabUrl(): String = defaultUrl


        fun fromDbTab(dbTab: DBBrowserTab):BrowserTab {
            // A null history leaves savedState null. Bytes that fail to decode also give null
            // through the logging catch, so the tab opens without restored history. A null url or
            // title falls back to the defaults.
            val bundle = dbTab.history?.let { TabCodec.decode(it) }
            return BrowserTab(id = dbTab.id, url = dbTab.url ?: defaultUrl, title = dbTab.title ?: defaultTitle,
                favicon = dbTab.favicon, parentId = dbTab.parentId).apply {
                    savedState = bundle
            }
        }

    }


    override fun toString(): String {
        return "BrowserTab(id=$id, url='$url', title='$title', favicon=$favicon, parentId=$parentId,  inited=$inited)"
    }


}
