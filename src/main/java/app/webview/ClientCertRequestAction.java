/*
 * Asks one listener whether it will answer a client-certificate request for the captured view. The
 * boolean from dispatch goes back through the untyped invoke as a boxed Boolean, which lets
 * ListenerWebViewClient pass this object to its safeAnyMatch helper.
 */
package app.webview;

import android.webkit.ClientCertRequest;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ClientCertRequestAction extends Lambda implements Function1 {
    public final WebView view;
    public final ClientCertRequest request;

    public ClientCertRequestAction(WebView view, ClientCertRequest request) {
        // Arity 1 tells the Kotlin Lambda base that invoke takes exactly one argument.
        super(1);
        this.view = view;
        this.request = request;
    }

    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.onReceivedClientCertRequest(view, request);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
