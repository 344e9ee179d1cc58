/*
 * On invoke, yields a connect-start log line with the long timestamp captured at construction.
 */
package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectStartTimestampLog extends Lambda<Object> implements Function0<Object> {
    public final long $timestamp;

    public ConnectStartTimestampLog(long timestamp) {
        super(0);
        this.$timestamp = timestamp;
    }

    public final Object invoke() {
        return Intrinsics.stringPlus("log connect start timestamp=", Long.valueOf(this.$timestamp));
    }
}
