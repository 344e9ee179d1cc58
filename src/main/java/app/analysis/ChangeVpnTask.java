/*
 * Coroutine body for BuryingPoint.changeVpn. It captures no value and, when AnalysisRepository
 * holds a disconnect record, calls log(1) on it. With no disconnect record the body does nothing
 * and returns Unit.
 */
package app.analysis;

import analytics.event.connect.AnalysisRecord;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$changeVpn$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ChangeVpnTask extends SuspendLambda implements Function2<Object, Object, Object> {

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh instance with Unit as the resume value; there is no captured state to copy.
        return new ChangeVpnTask((Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        ChangeVpnTask$threadId message = ChangeVpnTask$threadId.instance;
        BuryingPoint instance = BuryingPoint.instance;
        AnalysisRecord disconnectLogger = AnalysisRepository.Companion.getInstance().getDisconnectLogger();
        // Unlike the put calls in the other tasks, this call has no isClosed() check, so it
        // reaches the record whether or not the record is closed.
        if (disconnectLogger != null) {
            disconnectLogger.log(1);
        }
        return Unit.INSTANCE;
    }

    public ChangeVpnTask(Continuation<? super ChangeVpnTask> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // launch uses this to make the running instance bound to the job's completion.
        return (Continuation<Unit>) (Continuation) new ChangeVpnTask((Continuation) continuation);
    }
}
