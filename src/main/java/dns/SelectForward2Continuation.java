/*
 * Kotlin coroutine continuation that holds the suspended state of Dns2Socks5Client's
 * resolveWithFallback across its suspension points. The L$ fields keep saved object locals, I$0
 * keeps a saved int, label marks the resume point and result receives the value delivered on
 * resumption.
 */
package dns;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.miderex.core.dns.Dns2Socks5Client", f = "Dns2Socks5Client.kt", l = {916, 927}, m = "selectForward2")
public final class SelectForward2Continuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public int I$0;
    public int label;
    public Object result;
    public final Dns2Socks5Client this$0;

    public SelectForward2Continuation(Dns2Socks5Client client, Continuation<? super SelectForward2Continuation> completion) {
        super((Continuation) completion);
        this.this$0 = client;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Sign bit tells the suspend function it is being resumed with this continuation
        this.label |= Integer.MIN_VALUE;
        // Re-enters resolveWithFallback with this continuation, so the flagged label makes it
        // resume from the saved state instead of reading the null arguments.
        return this.this$0.resolveWithFallback(null, null, null, this);
    }
}
