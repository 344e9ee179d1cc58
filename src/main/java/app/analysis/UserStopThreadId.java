/*
 * Shared, stateless singleton that returns the userStop message with the id of the thread calling
 * invoke, for example "id=7" on thread 7.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UserStopThreadId extends Lambda<Object> implements Function0<Object> {
    public static final UserStopThreadId INSTANCE = new UserStopThreadId();

    public UserStopThreadId() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("userStop analysis thread id=");
        Thread currentThread = Thread.currentThread();
        sb.append(currentThread.getId());
        return sb.toString();
    }
}
