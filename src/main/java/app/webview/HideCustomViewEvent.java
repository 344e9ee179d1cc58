/*
 * Notifies one listener that the full-screen custom view should be hidden. With no captured data
 * it is a shared INSTANCE, and invoke returns Unit to satisfy Function1's object return type.
 */
package app.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HideCustomViewEvent extends Lambda implements Function1 {
    public static final HideCustomViewEvent INSTANCE = new HideCustomViewEvent();

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onHideCustomView();
    }

    public HideCustomViewEvent() {
        super(1);
    }
}
