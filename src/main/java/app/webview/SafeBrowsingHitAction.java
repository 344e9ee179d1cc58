/*
 * Offers a Safe Browsing hit to one listener and returns whether that listener claims it. The hit
 * consists of the view, the request, the integer threatType and the SafeBrowsingResponse callback.
 */
package app.webview;

import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SafeBrowsingHitAction extends Lambda implements Function1 {
    public final WebView view;
    public final WebResourceRequest request;
    public final int threatType;
    /**
     * A listener that returns true is the one that must answer through callback, because
     * ListenerWebViewClient then skips super and its default interstitial.
     */
    public final SafeBrowsingResponse callback;

    public SafeBrowsingHitAction(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        super(1);
        this.view = view;
        this.request = request;
        this.threatType = threatType;
        this.callback = callback;
    }

    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.onSafeBrowsingHit(view, request, threatType, callback);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
