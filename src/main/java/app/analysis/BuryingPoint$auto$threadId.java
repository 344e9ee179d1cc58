/*
 * Function0 singleton that builds a debug message with the id of the thread that calls invoke, for
 * example "auto analysis thread id=42" on thread 42.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BuryingPoint$auto$threadId extends Lambda implements Function0 {
    public static final BuryingPoint$auto$threadId instance = new BuryingPoint$auto$threadId();

    public BuryingPoint$auto$threadId() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Intrinsics.stringPlus("auto analysis thread id=", Thread.currentThread().getId());
    }
}
