/*
 * Asks one listener whether it will handle a too-many-redirects condition using the two captured
 * messages.
 */
package app.webview;

import android.os.Message;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TooManyRedirectsAction extends Lambda implements Function1 {
    public final WebView view;
    public final Message cancelMsg;
    public final Message continueMsg;

    public TooManyRedirectsAction(WebView view, Message cancelMsg, Message continueMsg) {
        super(1);
        this.view = view;
        this.cancelMsg = cancelMsg;
        this.continueMsg = continueMsg;
    }

    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // A true answer makes ListenerWebViewClient skip super, so the listener must send
        // cancelMsg or continueMsg itself. Otherwise the base implementation sends cancelMsg.
        return it.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
