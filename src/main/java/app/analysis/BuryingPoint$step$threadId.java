/*
 * Function0 singleton that returns a debug message with the id of the invoking thread, for example
 * "step analysis thread id=7" when called on thread 7.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BuryingPoint$step$threadId extends Lambda implements Function0 {
    public static final BuryingPoint$step$threadId instance = new BuryingPoint$step$threadId();

    public BuryingPoint$step$threadId() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Intrinsics.stringPlus("step analysis thread id=", Thread.currentThread().getId());
    }
}
