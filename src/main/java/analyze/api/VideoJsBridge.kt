/*
 * Receives calls from page JavaScript through a WebView interface and passes some of them on to a
 * ParseCallback host. Most entry points only log what they receive. The info calls turn a JSON
 * string into VideoParseInfo and ask the host to show a parse dialog. The error calls and
 * setVideoInfoEx ask it to dismiss that dialog. setCanDownload updates the host's download button,
 * and evaluateScript sends script back to the page. Every host call runs in one shared coroutine
 * scope.
 */
package analyze.api

import android.webkit.JavascriptInterface
import app.common.support.log.core.logger.Logger
import com.google.gson.GsonBuilder
import app.browser.video.ParseCallback
import com.lib.browser.pojo.VideoParseInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class VideoJsBridge(val browserHost: ParseCallback?) : JsHttpBridge() {

    /**
     * Built on first use. SupervisorJob keeps a failed task from cancelling the scope or later
     * tasks. Main.immediate runs UI work on the main thread, since JavascriptInterface calls
     * arrive on a WebView background thread.
     */
    private val lazyScope: Lazy<CoroutineScope> = lazy {
        CoroutineScope(SupervisorJob(null) + Dispatchers.Main.immediate)
    }
    private val analyzeScope get() = lazyScope.value
    /**
     * The returned Job is kept by no caller, so launched tasks are never awaited or cancelled one
     * by one.
     */
    private fun CoroutineScope.launchTask(block: suspend CoroutineScope.() -> Unit) = launch(block = block)

    @JavascriptInterface
    override fun beginParse() {
        Logger.info("JSHttp", "vbroswer.beginParse")
    }

    @JavascriptInterface
    override fun setParseMsg(code: Int, extra: Int, msg: String) {
        Logger.info("JSHttp", "vbroswer.setParseMsg" + code + "," + extra + ":" + msg)
    }

    @JavascriptInterface
    override fun setVideoInfo(info: String) {
        Logger.info("wdw-js", "js call native method setVideoInfo(${info})")
        // If parsing fails, null is logged and still passed to showParseDialog.
        val videoParseInfo = try {
            GsonBuilder().create().fromJson(info, VideoParseInfo::class.java)
        } catch (e: java.lang.Exception) {
            Logger.error("JSHttp", "gson video info fail " + info)
            null
        }
        // With a null host the task does nothing.
        analyzeScope.launchTask {
            browserHost?.showParseDialog(videoParseInfo)
        }
    }

    @JavascriptInterface
    override fun setVideoError(error: String, msg: String) {
        Logger.info("JSHttp", "vbroswer.setVideoError=" + error)
        analyzeScope.launchTask {
            browserHost?.dismissAnalyzeDialog(error)
        }

    }

    override fun evaluateScript(jsScript: String?) {
        Logger.info("JSHttp", "vbroswer.httpRes=" + jsScript)
        analyzeScope.launchTask {
            try {
                // For example, "run()" becomes "javascript:run()", and a null script becomes
                // "javascript:null".
                val onEvaluateJavascript = "javascript:$jsScript"
                browserHost?.callWebView(onEvaluateJavascript)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    @JavascriptInterface
    override fun setVideoInfoEx(isMyTube: Boolean, info: String) {
        // The info string is not parsed; only its length is logged.
        Logger.info("JSHttp", "vbroswer.setVideoInfoEx=" + info.length)
        analyzeScope.launchTask {
            browserHost?.dismissAnalyzeDialog(null)
        }
    }

    @JavascriptInterface
    override fun setCanDownloadUrl(url: String) {
        Logger.info("JSHttp", "vbroswer.setCanDownloadUrl=" + url)
    }

    @JavascriptInterface
    override fun setCanDownload(can: Boolean) {
        Logger.info("wdw-js", "js call native method setCanDownload(${can})")
        analyzeScope.launchTask {
            browserHost?.onDownloadBtnStateChange(can)
        }
    }

    @JavascriptInterface
    override fun jsInside() {
        Logger.info("JSHttp", "vbroswer.onJsInside")
    }

    @JavascriptInterface
    fun SetPlaylistInfo(listInfo: String?) {
        Logger.info("JSHttp", "listInfo=" + listInfo)
    }

    @JavascriptInterface
    override fun log(log: String) {
        Logger.info("JSHttp", log)
    }

    @JavascriptInterface
    override fun sendLog(log: String) {
        Logger.info("JSHttp", "log=" + log)
    }

    @JavascriptInterface
    fun popupVideoError(error: String, msg: String) {
        Logger.info("JSHttp", "error=" + error + " msg=" + msg)
    }

    @JavascriptInterface
    fun popupVideoInfo(info: String) {
        Logger.info("JSHttp", "info=" + info)
        // Parses in the same way as setVideoInfo, with the same null on failure.
        val videoParseInfo = try {
            GsonBuilder().create().fromJson(info, VideoParseInfo::class.java)
        } catch (e: java.lang.Exception) {
            Logger.error("JSHttp", "gson video info fail " + info)
            null
        }
        analyzeScope.launchTask {
            browserHost?.showParseDialog(videoParseInfo)
        }
    }

}
