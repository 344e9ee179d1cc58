package app.analysis.log;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log message holding the vps id captured at creation (overview field "v").
 */
public final class VpsIdMessage extends Lambda<Object> implements Function0<Object> {
    public final int $value;

    public VpsIdMessage(int value) {
        super(0);
        this.$value = value;
    }

    @Override
    public final Object invoke() {
        return Intrinsics.stringPlus("log connection overview v=", Integer.valueOf(this.$value));
    }
}
