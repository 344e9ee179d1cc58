/*
 * On invoke, yields a connect-start log line with the strategy int captured at construction.
 */
package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectStartStrategyLog extends Lambda<Object> implements Function0<Object> {
    public final int $strategy;

    public ConnectStartStrategyLog(int strategy) {
        super(0);
        this.$strategy = strategy;
    }

    public final Object invoke() {
        return Intrinsics.stringPlus("log connect start strategy=", Integer.valueOf(this.$strategy));
    }
}
