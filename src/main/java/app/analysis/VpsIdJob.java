/*
 * Coroutine body that spreads one server id over up to three analysis targets held by the
 * repository singleton. These are the overview builder, the disconnect record and the tracker
 * state. Each target is looked up on its own, and a missing one is skipped without affecting the
 * others. The job runs in one pass without suspending, and create copies the captured id into
 * every fresh instance.
 */
package app.analysis;

import analytics.event.connect.AnalysisHolder;
import analytics.event.connect.ConnectLogBuilder;
import analytics.event.connect.AnalysisRecord;
import app.analysis.log.VpsIdMessage;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$vpsId$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class VpsIdJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Server id captured when the job is built, read by all three writes below.
    public final int $vpsId;

    public VpsIdJob(int i, Continuation<? super VpsIdJob> continuation) {
        super(2, (Continuation) continuation);
        this.$vpsId = i;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Passes the captured id on, so the instance that actually runs still carries it.
        return (Continuation<Unit>) (Continuation) new VpsIdJob(this.$vpsId, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((VpsIdJob) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Logging is disabled: tag and message are only loaded.
        String tag = BuryingPoint.TAG;
        VpsIdThreadId message = VpsIdThreadId.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.instance;
        AnalysisRepository.Companion companion = AnalysisRepository.Companion;
        ConnectLogBuilder connectLogger = companion.getInstance().getConnectionOverviewLogger();
        if (connectLogger != null) {
            int vpsId = this.$vpsId;
            // The put is dropped once the builder reports shouldSkip, and nothing else is done
            // with the id here.
            if (!connectLogger.shouldSkip()) {
                connectLogger.put("v", vpsId);
                new VpsIdMessage(vpsId);
            }
        }
        AnalysisRecord disconnectLogger = companion.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            int vpsId = this.$vpsId;
            // A closed disconnect record takes no new "v" value. An open one gets the same id as
            // the overview.
            if (!disconnectLogger.isClosed()) {
                disconnectLogger.put("v", vpsId);
            }
        }
        AnalysisHolder tracker = companion.getInstance().getTracker();
        // The tracker write has no skip or closed check, so it happens whenever a tracker exists.
        if (tracker != null) {
            int vpsId = this.$vpsId;
            tracker.state.b = vpsId;
        }
        return Unit.INSTANCE;
    }
}
