/*
 * Asks one listener whether to take over a navigation described by a WebResourceRequest. The boxed
 * boolean from invoke feeds safeAnyMatch, and ListenerWebViewClient returns that result to WebView
 * as the override decision.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShouldOverrideRequestAction extends Lambda implements Function1 {
    public final WebView view;
    public final WebResourceRequest request;

    public ShouldOverrideRequestAction(WebView view, WebResourceRequest request) {
        super(1);
        this.view = view;
        this.request = request;
    }

    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
