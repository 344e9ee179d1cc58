/*
 * Reads the builder's sessionId when invoked rather than when constructed, so the logged sid shows
 * any value assigned in between.
 */
package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectStartSessionLog extends Lambda<Object> implements Function0<Object> {
    public final ConnectStartBuilder builder;

    public ConnectStartSessionLog(ConnectStartBuilder builder) {
        super(0);
        this.builder = builder;
    }

    public final Object invoke() {
        return Intrinsics.stringPlus("log connect start sid=", this.builder.sessionId);
    }
}
