/*
 * Function1 singleton that Kotlin callers can pass where an error callback is expected.
 */
package app.connect;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Error callback that accepts a throwable and does nothing with it.
 */
public final class ErrorIgnorer extends Lambda implements Function1 {
    public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();

    @Override
    public Object invoke(Object throwable) {
        // The argument is cast to Throwable, so any other type throws ClassCastException; the
        // Kotlin call always gets Unit back.
        this.handleError((Throwable) throwable);
        return Unit.INSTANCE;
    }

    public ErrorIgnorer() {
        // Arity 1 marks this lambda as taking one argument.
        super(1);
    }

    public final void handleError(Throwable it) {
        // A null throwable makes this throw; any other throwable is dropped.
        Intrinsics.checkNotNullParameter(it, "it");
    }
}
