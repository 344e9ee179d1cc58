/*
 * Offers an HTTP authentication challenge to one listener and returns whether that listener claims
 * it. The challenge is made up of the handler, host and realm.
 */
package app.webview;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HttpAuthRequestAction extends Lambda implements Function1 {
    public final WebView view;
    public final HttpAuthHandler handler;
    public final String host;
    public final String realm;

    public HttpAuthRequestAction(WebView view, HttpAuthHandler handler, String host, String realm) {
        super(1);
        this.view = view;
        this.handler = handler;
        this.host = host;
        this.realm = realm;
    }

    /**
     * Only the listener is null-checked. host and realm reach it exactly as WebView supplied them,
     * null included, because neither the constructor nor ListenerWebViewClient checks them.
     */
    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
