/*
 * Passes a request-based resource error to one listener as a notification, with the view, the
 * failing request and the WebResourceError.
 */
package app.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReceivedErrorAction extends Lambda implements Function1 {
    public final WebView view;
    public final WebResourceRequest request;
    public final WebResourceError error;

    public ReceivedErrorAction(WebView view, WebResourceRequest request, WebResourceError error) {
        super(1);
        this.view = view;
        this.request = request;
        this.error = error;
    }

    /**
     * ListenerWebViewClient builds this action only on API 23 and above. Below that level
     * listeners get ReceivedErrorLegacyAction instead, so the two never report the same failure
     * twice.
     */
    public final void dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.onReceivedError(view, request, error);
    }

    @Override
    public Object invoke(Object obj) {
        this.dispatch((WebViewClientCallbacks) obj);
        return Unit.INSTANCE;
    }
}
