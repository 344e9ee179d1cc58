/*
 * On invoke, yields the log line for key "ts", followed by the long timestamp captured at
 * construction.
 */
package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectLogOverviewTimestamp extends Lambda<Object> implements Function0<Object> {
    public final long $value;

    public ConnectLogOverviewTimestamp(long value) {
        super(0);
        this.$value = value;
    }

    public final Object invoke() {
        return Intrinsics.stringPlus("log connection overview ts=", Long.valueOf(this.$value));
    }
}
