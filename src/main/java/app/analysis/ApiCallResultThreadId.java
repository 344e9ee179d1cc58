/*
 * Shared, stateless singleton that builds its text only when invoke is called. It reads the id of
 * whichever thread calls it, so a call on thread 42 ends in "id=42".
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ApiCallResultThreadId extends Lambda<Object> implements Function0<Object> {
    public static final ApiCallResultThreadId INSTANCE = new ApiCallResultThreadId();

    public ApiCallResultThreadId() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("apiCallResult analysis thread id=");
        Thread currentThread = Thread.currentThread();
        sb.append(currentThread.getId());
        return sb.toString();
    }
}
