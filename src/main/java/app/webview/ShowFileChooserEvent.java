/*
 * Forwards a file-chooser request to one listener's onShowFileChooser with the WebView, the
 * ValueCallback for the chosen files and the FileChooserParams, then boxes the listener's boolean
 * reply. A listener that returns true takes on the duty of calling the callback, passing null if
 * nothing was picked.
 */
package app.webview;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShowFileChooserEvent extends Lambda implements Function1 {
    public final WebView val$webView;
    /**
     * Raw type: the hub's ValueCallback of Uri arrays is stored without its type argument.
     */
    public final ValueCallback val$callback;
    public final WebChromeClient.FileChooserParams val$params;

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(dispatch((ChromeClientCallbacks) obj));
    }

    public final boolean dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        return chromeClientCallbacks.onShowFileChooser(this.val$webView, this.val$callback, this.val$params);
    }

    public ShowFileChooserEvent(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        super(1);
        this.val$webView = webView;
        this.val$callback = valueCallback;
        this.val$params = fileChooserParams;
    }
}
