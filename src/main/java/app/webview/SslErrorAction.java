/*
 * Offers an SSL error, with its handler and SslError, to one listener and reports whether that
 * listener claims it.
 */
package app.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SslErrorAction extends Lambda implements Function1 {
    public final WebView view;
    public final SslErrorHandler handler;
    public final SslError error;

    public SslErrorAction(WebView view, SslErrorHandler handler, SslError error) {
        super(1);
        this.view = view;
        this.handler = handler;
        this.error = error;
    }

    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // A true answer means this listener will call proceed or cancel on handler itself. In that
        // case ListenerWebViewClient does not call super, which would otherwise cancel.
        return it.onReceivedSslError(view, handler, error);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
