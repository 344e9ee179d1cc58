/*
 * Asks one listener whether JavaScript that runs too long should be interrupted and boxes its
 * boolean answer. Nothing is captured, so the single INSTANCE is reused for every query.
 */
package app.webview;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JsTimeoutQuery extends Lambda implements Function1 {
    public static final JsTimeoutQuery INSTANCE = new JsTimeoutQuery();

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(dispatch((ChromeClientCallbacks) obj));
    }

    public final boolean dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        return chromeClientCallbacks.onJsTimeout();
    }

    public JsTimeoutQuery() {
        super(1);
    }
}
