/*
 * Continuation that holds the state of VpnRepository.replaceOtherVpnIfNeeded while it is
 * suspended, and re-enters that method when resumed.
 */
package app.connection;

import com.miderex.sdk.VpnRepository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.miderex.sdk.VpnRepository", f = "VpnRepository.kt", l = {1251, 1251}, m = "replaceOtherVpnServiceInternal")
public final class ReplaceOtherVpnServiceContinuation extends ContinuationImpl {
    public Object spilledObject;
    public Object deviceTypeSupported;
    public int readUnsignedEDNS0Option;
    public final VpnRepository repository;

    public ReplaceOtherVpnServiceContinuation(VpnRepository repository, Continuation<? super ReplaceOtherVpnServiceContinuation> continuation) {
        super((Continuation) continuation);
        this.repository = repository;
    }

    // On resume, the result is stored in deviceTypeSupported and the sign bit of
    // readUnsignedEDNS0Option is set. Then replaceOtherVpnIfNeeded is called again with a null
    // first argument and this continuation, following Kotlin's usual pattern for marking a
    // resumption rather than a new call.
    @Override
    public final Object invokeSuspend(Object obj) {
        this.deviceTypeSupported = obj;
        this.readUnsignedEDNS0Option |= Integer.MIN_VALUE;
        return this.repository.replaceOtherVpnIfNeeded(null, this);
    }
}
