/*
 * Coroutine body that records a failed service establishment on the open connection-overview
 * record and then ends the connect-start record. It runs in one pass. If the repository singleton
 * holds an overview builder, the job marks a retry, stores error code 2, marks failure, stores -1
 * under "d", adds elapsed and pending data and flushes. The connect logger is ended even when no
 * overview builder exists.
 */
package app.analysis;

import analytics.event.connect.ConnectLogBuilder;
import analytics.event.connect.ConnectLogOverviewD;
import app.analysis.log.ErrorCodeMessage;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.miderex.sdk.exposed.VpnManager;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$establishServiceFail$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class EstablishServiceFailJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public EstablishServiceFailJob(Continuation<? super EstablishServiceFailJob> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new EstablishServiceFailJob((Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((EstablishServiceFailJob) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Logging is disabled: tag and message are only loaded.
        String tag = BuryingPoint.TAG;
        EstablishServiceFailThreadId message = EstablishServiceFailThreadId.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.instance;
        // Null when no overview record is open. In that case only the connect-start record is
        // ended below.
        ConnectLogBuilder builder = AnalysisRepository.Companion.getInstance().getConnectionOverviewLogger();
        if (builder != null) {
            // logRetry and logSuccess run even on a finished builder; only the put calls check
            // shouldSkip.
            builder.logRetry();
            if (!builder.shouldSkip()) {
                // Error code 2 sets this path apart from fetchServersFail, which stores 1 under
                // the same "e" key.
                builder.put("e", 2);
                new ErrorCodeMessage(2);
            }
            builder.logSuccess(false);
            if (!builder.shouldSkip()) {
                // The value is written as a long, -1L, unlike the int error code above.
                builder.put("d", -1L);
                new ConnectLogOverviewD(-1L);
            }
            builder.logElapsed();
            // The pending flag is whether the manager's selection is empty at the moment this
            // runs.
            builder.logPending(VpnManager.INSTANCE.isSelectionEmpty());
            // Called last, after every put and log call on the builder.
            builder.flush();
        }
        // The connect attempt has ended: so has its connect-start record.
        AnalysisRepository.Companion.getInstance().getConnectLogger().end();
        return Unit.INSTANCE;
    }
}
