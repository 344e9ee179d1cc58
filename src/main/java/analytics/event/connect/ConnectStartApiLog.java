/*
 * On invoke, yields a connect-start log line with the int api value captured at construction.
 */
package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectStartApiLog extends Lambda<Object> implements Function0<Object> {
    public final int $api;

    public ConnectStartApiLog(int api) {
        super(0);
        this.$api = api;
    }

    public final Object invoke() {
        return Intrinsics.stringPlus("log connect start api=", Integer.valueOf(this.$api));
    }
}
