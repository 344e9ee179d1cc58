package analyze.api

/**
 * The calls page scripts make to the "vbrowser" object; each does nothing here, and a subclass
 * overrides the ones it answers (annotating them with @JavascriptInterface).
 */
open class JsHttpBridge {
    open fun beginParse() {}

    open fun setParseMsg(code: Int, extra: Int, msg: String) {}

    open fun setVideoInfo(info: String) {}

    open fun setVideoError(error: String, msg: String) {}

    open fun evaluateScript(jsScript: String?) {}

    open fun setVideoInfoEx(isMyTube: Boolean, info: String) {}

    open fun setCanDownloadUrl(url: String) {}

    open fun setCanDownload(can: Boolean) {}

    open fun jsInside() {}

    open fun log(log: String) {}

    open fun sendLog(log: String) {}
}
