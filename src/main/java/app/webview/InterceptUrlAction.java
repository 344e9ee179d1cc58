/*
 * Plays the same role as InterceptRequestAction for the String-URL callback. It captures the view
 * and URL and returns the listener's WebResourceResponse straight from the typed invoke, with no
 * separate dispatch method.
 */
package app.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InterceptUrlAction extends Lambda<WebResourceResponse> implements Function1<WebViewClientCallbacks, WebResourceResponse> {
    public final WebView view;
    public final String url;

    public InterceptUrlAction(WebView view, String url) {
        super(1);
        this.view = view;
        this.url = url;
    }

    @Override
    public final WebResourceResponse invoke(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.shouldInterceptRequest(view, url);
    }
}
