/*
 * Bundles the four arguments of a new-window request and hands them to one listener's
 * onCreateWindow, boxing its boolean reply. The captured Message is passed by reference, so any
 * listener answering true works with the same object WebView supplied.
 */
package app.webview;

import android.os.Message;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreateWindowEvent extends Lambda implements Function1 {
    public final WebView val$view;
    public final boolean val$isDialog;
    public final boolean val$isUserGesture;
    public final Message val$message;

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(dispatch((ChromeClientCallbacks) obj));
    }

    public final boolean dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        // Argument order must match onCreateWindow: view, dialog flag, user-gesture flag, then the
        // message.
        return chromeClientCallbacks.onCreateWindow(this.val$view, this.val$isDialog, this.val$isUserGesture, this.val$message);
    }

    public CreateWindowEvent(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        super(1);
        this.val$view = webView;
        this.val$isDialog = isDialog;
        this.val$isUserGesture = isUserGesture;
        this.val$message = message;
    }
}
