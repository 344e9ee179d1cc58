/*
 * Carries a page's before-unload confirmation (view, url, message and JsResult) to one listener's
 * onJsBeforeUnload and boxes its boolean answer. A listener answering true is expected to settle
 * the JsResult, confirming to leave the page or cancelling to stay.
 */
package app.webview;

import android.webkit.JsResult;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JsBeforeUnloadEvent extends Lambda implements Function1 {
    public final WebView val$view;
    public final String val$url;
    public final String val$message;
    public final JsResult val$jsResult;

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(dispatch((ChromeClientCallbacks) obj));
    }

    public final boolean dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        // Only the listener passed in is called; which listeners run, and in what order, is left
        // to the caller.
        return chromeClientCallbacks.onJsBeforeUnload(this.val$view, this.val$url, this.val$message, this.val$jsResult);
    }

    public JsBeforeUnloadEvent(WebView webView, String url, String message, JsResult jsResult) {
        super(1);
        this.val$view = webView;
        this.val$url = url;
        this.val$message = message;
        this.val$jsResult = jsResult;
    }
}
