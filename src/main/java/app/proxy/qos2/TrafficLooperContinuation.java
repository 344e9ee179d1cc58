/*
 * Kotlin coroutine continuation that holds the suspended state of LocalTrafficStatReader's socket
 * loop. The L$ fields keep saved locals, label selects the resume point and result takes the value
 * delivered on resumption.
 */
package app.proxy.qos2;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.miderex.core.proxy.TrafficMonitor", f = "TrafficMonitor.kt", l = {110}, m = "looper")
public final class TrafficLooperContinuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public int label;
    public Object result;
    public final LocalTrafficStatReader this$0;

    public TrafficLooperContinuation(LocalTrafficStatReader reader, Continuation<? super TrafficLooperContinuation> completion) {
        super((Continuation) completion);
        this.this$0 = reader;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Sign bit tells the suspend function it is being resumed with this continuation
        this.label |= Integer.MIN_VALUE;
        // runSocketLoop is static, so the reader is passed explicitly along with this continuation
        // so that it resumes from the saved state.
        return LocalTrafficStatReader.runSocketLoop(this.this$0, this);
    }
}
