/*
 * Forwards a JavaScript confirm dialog to one listener's onJsConfirm and boxes the boolean it
 * returns. The captured JsResult is the page's pending answer: a listener returning true takes
 * charge of calling confirm or cancel on it, which resumes the script.
 */
package app.webview;

import android.webkit.JsResult;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JsConfirmEvent extends Lambda implements Function1 {
    public final WebView val$view;
    public final String val$url;
    public final String val$message;
    /**
     * Final and set once in the constructor, so repeated dispatches reuse the same result object.
     */
    public final JsResult val$jsResult;

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(dispatch((ChromeClientCallbacks) obj));
    }

    public final boolean dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        return chromeClientCallbacks.onJsConfirm(this.val$view, this.val$url, this.val$message, this.val$jsResult);
    }

    public JsConfirmEvent(WebView webView, String url, String message, JsResult jsResult) {
        super(1);
        this.val$view = webView;
        this.val$url = url;
        this.val$message = message;
        this.val$jsResult = jsResult;
    }
}
