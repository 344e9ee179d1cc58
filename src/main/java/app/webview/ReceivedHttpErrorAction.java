/*
 * Tells one listener that a request received an HTTP error response, passing the view, the request
 * and the response. invoke returns Unit.INSTANCE, so listeners cannot override the base handling,
 * which ListenerWebViewClient has already run.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReceivedHttpErrorAction extends Lambda implements Function1 {
    public final WebView view;
    public final WebResourceRequest request;
    /**
     * The response is forwarded without any null check, whereas ListenerWebViewClient does check
     * the request.
     */
    public final WebResourceResponse response;

    public ReceivedHttpErrorAction(WebView view, WebResourceRequest request, WebResourceResponse response) {
        super(1);
        this.view = view;
        this.request = request;
        this.response = response;
    }

    public final void dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.onReceivedHttpError(view, request, response);
    }

    @Override
    public Object invoke(Object obj) {
        this.dispatch((WebViewClientCallbacks) obj);
        return Unit.INSTANCE;
    }
}
