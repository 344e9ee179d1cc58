/*
 * Forwards a JavaScript prompt to one listener's onJsPrompt, together with the suggested default
 * text and a JsPromptResult, then boxes the listener's boolean reply. A listener returning true is
 * expected to complete the JsPromptResult, either supplying the entered text or cancelling.
 */
package app.webview;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JsPromptEvent extends Lambda implements Function1 {
    public final WebView val$view;
    public final String val$url;
    public final String val$message;
    /**
     * Nothing checks this value, here or in the hub, so it can be null and is passed on as
     * received.
     */
    public final String val$defaultValue;
    public final JsPromptResult val$jsResult;

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(dispatch((ChromeClientCallbacks) obj));
    }

    public final boolean dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        // Five arguments in the order onJsPrompt declares them, with the default value before the
        // result.
        return chromeClientCallbacks.onJsPrompt(this.val$view, this.val$url, this.val$message, this.val$defaultValue, this.val$jsResult);
    }

    public JsPromptEvent(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        super(1);
        this.val$view = webView;
        this.val$url = url;
        this.val$message = message;
        this.val$defaultValue = defaultValue;
        this.val$jsResult = jsPromptResult;
    }
}
