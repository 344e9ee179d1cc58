package app.base.common.util.tasks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable wrapper around a Kotlin lambda. A null result from the action makes run() throw.
 */
public final class ActionTaskRunner implements Runnable {
    public final Function0 action;
    
    public ActionTaskRunner(Function0 action) {
        this.action = action;
    }
    @Override
    public final void run() {
        // The action runs here, and a null return value throws.
        Intrinsics.checkNotNullExpressionValue(this.action.invoke(), "invoke(...)");
    }
}
