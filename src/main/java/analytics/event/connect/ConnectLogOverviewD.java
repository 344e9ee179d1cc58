/*
 * On invoke, yields the log line for key "d", followed by the long value captured at construction.
 */
package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectLogOverviewD extends Lambda<Object> implements Function0<Object> {
    public final long $value;

    public ConnectLogOverviewD(long value) {
        super(0);
        this.$value = value;
    }

    public final Object invoke() {
        return Intrinsics.stringPlus("log connection overview d=", Long.valueOf(this.$value));
    }
}
