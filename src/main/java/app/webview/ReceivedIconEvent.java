/*
 * Forwards a page favicon received by a WebView to one listener's onReceivedIcon, pairing it with
 * the view so a listener serving several WebViews can tell which one the icon belongs to.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReceivedIconEvent extends Lambda implements Function1 {
    public final WebView val$view;
    /**
     * The hub rejects a null icon before this event is created.
     */
    public final Bitmap val$icon;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onReceivedIcon(this.val$view, this.val$icon);
    }

    public ReceivedIconEvent(WebView view, Bitmap bitmap) {
        super(1);
        this.val$view = view;
        this.val$icon = bitmap;
    }
}
