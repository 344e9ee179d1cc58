/*
 * Carries a ConsoleMessage to one listener's onConsoleMessage and boxes the listener's boolean
 * answer into a Boolean, because Function1 must return an object.
 */
package app.webview;

import android.webkit.ConsoleMessage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConsoleMessageEvent extends Lambda implements Function1 {
    public final ConsoleMessage val$message;

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(dispatch((ChromeClientCallbacks) obj));
    }

    public final boolean dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        // The message itself is never null-checked here, so a null ConsoleMessage reaches the
        // listener unchanged.
        return chromeClientCallbacks.onConsoleMessage(this.val$message);
    }

    public ConsoleMessageEvent(ConsoleMessage consoleMessage) {
        super(1);
        this.val$message = consoleMessage;
    }
}
