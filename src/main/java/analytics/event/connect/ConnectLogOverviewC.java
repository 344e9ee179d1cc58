/*
 * On invoke, yields the log line for key "c", followed by the int value captured at construction.
 */
package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectLogOverviewC extends Lambda<Object> implements Function0<Object> {
    public final int $value;

    public ConnectLogOverviewC(int value) {
        super(0);
        this.$value = value;
    }

    public final Object invoke() {
        return Intrinsics.stringPlus("log connection overview c=", Integer.valueOf(this.$value));
    }
}
