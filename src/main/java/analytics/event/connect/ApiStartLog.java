/*
 * Supplies, on invoke, a log line ending with the current shared session id; INSTANCE serves every
 * caller, since the lambda captures no state.
 */
package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ApiStartLog extends Lambda<Object> implements Function0<Object> {
    public static final ApiStartLog INSTANCE = new ApiStartLog();

    public ApiStartLog() {
        super(0);
    }

    public final Object invoke() {
        return Intrinsics.stringPlus("api start sessionId=", SessionHolder.sessionId);
    }
}
