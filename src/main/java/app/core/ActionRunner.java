/*
 * Adapts a Kotlin no-argument function to Runnable; run invokes it and throws NullPointerException
 * if the callback returns null.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionRunner implements Runnable {

    public final Function0 callback;

    public ActionRunner(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullExpressionValue(callback.invoke(), "invoke(...)");
    }
}
