/*
 * Coroutine body for a user-initiated stop. invoke builds a fresh job through create and runs
 * invokeSuspend once with Unit. That call rethrows a failed input result and loads the tag and
 * message lambda. If the repository singleton holds an open disconnect record, it logs 0 on it. It
 * never suspends, and unlike the failure jobs it does not touch the overview or connect-start
 * records.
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
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$userStop$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class UserStopJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public UserStopJob(Continuation<? super UserStopJob> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new UserStopJob((Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((UserStopJob) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Logging is disabled: tag and message are only loaded.
        String tag = BuryingPoint.TAG;
        UserStopThreadId message = UserStopThreadId.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.instance;
        // Null when no disconnect record exists, in which case nothing is logged.
        AnalysisRecord disconnectLogger = AnalysisRepository.Companion.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            // Logs the value 0 on the record. Nothing else is written for this event.
            disconnectLogger.log(0);
        }
        return Unit.INSTANCE;
    }
}
