/*
 * Continuation that holds the state of VpnRepository.stopVpnInternal while it is suspended; its
 * mutable fields carry values across suspension points.
 */
package app.connection;

import com.miderex.sdk.VpnRepository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.miderex.sdk.VpnRepository", f = "VpnRepository.kt", l = {1134, 1134}, m = "stopVpnService")
public final class StopVpnServiceContinuation extends ContinuationImpl {
    public Object spilledObject;
    public int spilledInt;
    public Object usePresetRecyclerPool;
    public int recyclerViewCacheExtension;
    public final VpnRepository repository;

    // On resume, the result is stored in usePresetRecyclerPool and the sign bit of
    // recyclerViewCacheExtension is set to flag a resumption. Then stopVpnInternal is called again
    // with 0 and this continuation.
    @Override
    public final Object invokeSuspend(Object result) {
        this.usePresetRecyclerPool = result;
        this.recyclerViewCacheExtension |= Integer.MIN_VALUE;
        return this.repository.stopVpnInternal(0, this);
    }

    public StopVpnServiceContinuation(VpnRepository repository, Continuation<? super StopVpnServiceContinuation> continuation) {
        super((Continuation) continuation);
        this.repository = repository;
    }
}
