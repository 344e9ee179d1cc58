/*
 * Coroutine body run when the proxy QoS list is ready. invoke makes a fresh job through create and
 * runs invokeSuspend with Unit. That call rethrows a failed input result, loads the tag and the
 * fixed message lambda, and returns Unit at once. It writes no analysis data and never suspends.
 */
package app.analysis;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$proxyQosList$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ProxyQosListJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public ProxyQosListJob(Continuation<? super ProxyQosListJob> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The job has no captured fields, so the new instance needs only the continuation.
        return (Continuation<Unit>) (Continuation) new ProxyQosListJob((Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ProxyQosListJob) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows when obj is a failed Result. The Unit passed by invoke goes through unchanged.
        ResultKt.throwOnFailure(obj);
        // Logging is disabled: tag and message are only loaded.
        String tag = BuryingPoint.TAG;
        ProxyQosListReadyMessage message = ProxyQosListReadyMessage.INSTANCE;
        return Unit.INSTANCE;
    }
}
