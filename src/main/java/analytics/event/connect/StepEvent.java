package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log message holding the step captured at creation (overview field "n").
 */
public final class StepEvent extends Lambda<Object> implements Function0<Object> {
    public final int $value;

    public StepEvent(int value) {
        super(0);
        this.$value = value;
    }

    @Override
    public final Object invoke() {
        return Intrinsics.stringPlus("log connection overview n=", Integer.valueOf(this.$value));
    }
}
