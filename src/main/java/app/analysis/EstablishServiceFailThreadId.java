package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy message with the current thread id, e.g. "fetchServersFail analysis thread id=5", built
 * only when invoked.
 */
public final class EstablishServiceFailThreadId extends Lambda<Object> implements Function0<Object> {
    public static final EstablishServiceFailThreadId INSTANCE = new EstablishServiceFailThreadId();

    public EstablishServiceFailThreadId() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("establishServiceFail analysis thread id=");
        Thread currentThread = Thread.currentThread();
        sb.append(currentThread.getId());
        return sb.toString();
    }
}
