/*
 * Carries the suspended state of the client's resolve coroutine between resumptions: four saved
 * locals, the label of the step reached, and the value the last suspension produced.
 */
package dns;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.miderex.core.dns.Dns2Socks5Client", f = "Dns2Socks5Client.kt", l = {314, 326}, m = "resolve")
public final class ResolveContinuation extends ContinuationImpl {
    // The four spilled fields keep local values alive across suspension so that they can be
    // restored on resumption.
    public Object spilledFirst;
    public Object spilledSecond;
    public Object spilledThird;
    public Object spilledFourth;
    public int label;
    public Object result;
    public final Dns2Socks5Client this$0;
    public ResolveContinuation(final Dns2Socks5Client $receiver, Continuation<? super ResolveContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // The stored value is what the suspended step receives when it continues.
        this.result = $result;
        // Sets the sign bit of label, the marker Kotlin state machines use to tell a resumed
        // continuation from a fresh call.
        label |= Integer.MIN_VALUE;
        // Re-enters processQuery with this object, so the method resumes from the state held here.
        return this.this$0.processQuery(0L, null, this);
    }
}
