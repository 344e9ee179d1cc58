/*
 * Kotlin coroutine continuation that keeps the suspended state of QosGuard.forwardDns between its
 * suspension points. The L$ fields keep locals saved across a suspension, label records which
 * resume point to jump to, and result receives the value or failure delivered when the coroutine
 * resumes.
 */
package app.proxy.qos2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.miderex.core.proxy.QosGuard", f = "QosGuard.kt", l = {109, 110, 115, 125, 129}, m = "forward")
public final class QosForwardContinuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public int label;
    public Object result;
    public final QosGuard this$0;

    public QosForwardContinuation(QosGuard qosGuard, Continuation<? super QosForwardContinuation> completion) {
        super((Continuation) completion);
        this.this$0 = qosGuard;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Sign bit tells the suspend function it is being resumed with this continuation
        this.label |= Integer.MIN_VALUE;
        // Re-enters forwardDns with this continuation carrying the flagged label, so the function
        // takes its state from here rather than from the null arguments.
        return this.this$0.forwardDns(null, null, null, this);
    }
}
