/*
 * Relays a login request, with its realm, account and args, to one listener as a pure
 * notification. dispatch returns nothing and invoke answers Unit.INSTANCE, so nothing a listener
 * does here can suppress the base behaviour.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoginRequestAction extends Lambda implements Function1 {
    public final WebView view;
    public final String realm;
    public final String account;
    public final String args;

    public LoginRequestAction(WebView view, String realm, String account, String args) {
        super(1);
        this.view = view;
        this.realm = realm;
        this.account = account;
        this.args = args;
    }

    public final void dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public Object invoke(Object obj) {
        // The cast throws ClassCastException if anything other than a WebViewClientCallbacks is
        // passed in.
        this.dispatch((WebViewClientCallbacks) obj);
        return Unit.INSTANCE;
    }
}
