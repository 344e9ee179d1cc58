package app.analysis.log;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log message holding the error code captured at creation (overview field "e").
 */
public final class ErrorCodeMessage extends Lambda<Object> implements Function0<Object> {
    public final int $value;

    public ErrorCodeMessage(int value) {
        super(0);
        this.$value = value;
    }

    @Override
    public final Object invoke() {
        return Intrinsics.stringPlus("log connection overview e=", Integer.valueOf(this.$value));
    }
}
