/*
 * Asks one listener for a replacement response to a WebResourceRequest. Unlike the boolean
 * actions, this class is generically typed, so invoke is itself the typed override and needs no
 * cast.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InterceptRequestAction extends Lambda<WebResourceResponse> implements Function1<WebViewClientCallbacks, WebResourceResponse> {
    public final WebView view;
    public final WebResourceRequest request;

    public InterceptRequestAction(WebView view, WebResourceRequest request) {
        super(1);
        this.view = view;
        this.request = request;
    }

    @Override
    public final WebResourceResponse invoke(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The listener's response is returned untouched; choosing among several listeners' answers
        // is left to the caller's safeFindResult helper.
        return it.shouldInterceptRequest(view, request);
    }
}
