/*
 * Shared, stateless singleton that returns the vpsId message with the calling thread's id. It is
 * built fresh on every invoke.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VpsIdThreadId extends Lambda<Object> implements Function0<Object> {
    public static final VpsIdThreadId INSTANCE = new VpsIdThreadId();

    public VpsIdThreadId() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("vpsId analysis thread id=");
        Thread currentThread = Thread.currentThread();
        sb.append(currentThread.getId());
        return sb.toString();
    }
}
