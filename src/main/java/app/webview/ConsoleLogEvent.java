/*
 * Captures the three parts of a legacy console message and replays them into one listener's
 * three-argument onConsoleMessage when invoked. The Unit return lets it act as a Function1 whose
 * call produces no useful value.
 */
package app.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConsoleLogEvent extends Lambda implements Function1 {
    public final String val$message;
    public final int val$lineNumber;
    public final String val$sourceId;

    @Override
    public Object invoke(Object obj) {
        // The cast throws ClassCastException when the argument is not a ChromeClientCallbacks.
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onConsoleMessage(this.val$message, this.val$lineNumber, this.val$sourceId);
    }

    public ConsoleLogEvent(String message, int lineNumber, String sourceId) {
        super(1);
        this.val$message = message;
        this.val$lineNumber = lineNumber;
        this.val$sourceId = sourceId;
    }
}
