/*
 * Passes a resource error in the older four-value form to one listener, as a notification with no
 * return value. The four values are the view, the error code, the description and the failing URL.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReceivedErrorLegacyAction extends Lambda implements Function1 {
    public final WebView view;
    /**
     * ListenerWebViewClient creates this only below API 23, with errorCode forwarded exactly as
     * WebView reported it.
     */
    public final int errorCode;
    public final String description;
    public final String failingUrl;

    public ReceivedErrorLegacyAction(WebView view, int errorCode, String description, String failingUrl) {
        super(1);
        this.view = view;
        this.errorCode = errorCode;
        this.description = description;
        this.failingUrl = failingUrl;
    }

    public final void dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public Object invoke(Object obj) {
        this.dispatch((WebViewClientCallbacks) obj);
        return Unit.INSTANCE;
    }
}
