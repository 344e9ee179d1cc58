/*
 * Kotlin coroutine continuation that holds the suspended state of QosGuard.reportQuality. The
 * three L$ fields keep saved locals, label marks the resume point and result takes the value
 * passed in on resumption.
 */
package app.proxy.qos2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.miderex.core.proxy.QosGuard", f = "QosGuard.kt", l = {342}, m = "looper")
public final class QosLooperContinuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public int label;
    public Object result;
    public final QosGuard this$0;

    public QosLooperContinuation(QosGuard qosGuard, Continuation<? super QosLooperContinuation> completion) {
        super((Continuation) completion);
        this.this$0 = qosGuard;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Sign bit tells the suspend function it is being resumed with this continuation
        this.label |= Integer.MIN_VALUE;
        // Re-enters reportQuality with this continuation; the flagged label makes it resume from
        // the saved state, so the null argument is not read as input.
        return this.this$0.reportQuality(null, this);
    }
}
