/*
 * Coroutine body that BuryingPoint.auto launches to record one auto id in up to three places held
 * by AnalysisRepository: the connection overview log under key "a", the disconnect record under
 * key "a", and field c of the tracker state. Each sink is fetched from
 * AnalysisRepository.Companion.getInstance() at the moment the body runs. A sink that is null is
 * passed over, so a missing sink is skipped rather than written.
 */
package app.analysis;

import analytics.event.connect.AnalysisHolder;
import analytics.event.connect.AnalysisRecord;
import analytics.event.connect.ConnectLogBuilder;
import analytics.event.connect.ConnectLogOverviewA;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$auto$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class BuryingPoint$auto$1 extends SuspendLambda implements Function2<Object, Object, Object> {
    // Captured auto id; invoke and create copy it into each new instance they build.
    public final int $autoId;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance tied to the given continuation and runs it at once with Unit as
        // the resume value, so runs share no state.
        return new BuryingPoint$auto$1($autoId, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the incoming result is a failure; for a fresh launch it is Unit and the body
        // goes on.
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        BuryingPoint$auto$threadId message = BuryingPoint$auto$threadId.instance;
        BuryingPoint instance = BuryingPoint.instance;
        AnalysisRepository.Companion companion = AnalysisRepository.Companion;
        ConnectLogBuilder connectionOverviewLogger = companion.getInstance().getConnectionOverviewLogger();
        if (connectionOverviewLogger != null) {
            int i = $autoId;
            // A true shouldSkip() suppresses both the put and the ConnectLogOverviewA, while the
            // disconnect and tracker writes below still happen.
            if (!connectionOverviewLogger.shouldSkip() ) {
                connectionOverviewLogger.put("a", i);
                new ConnectLogOverviewA(i);
            }
        }
        AnalysisRecord disconnectLogger = companion.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            int i = $autoId;
            // The disconnect record takes "a" only while isClosed() is false.
            if (!disconnectLogger.isClosed() ) {
                disconnectLogger.put("a", i);
            }
        }
        AnalysisHolder tracker = companion.getInstance().getTracker();
        // The tracker has no skip or closed check: any non-null tracker gets state.c overwritten,
        // so with repeated calls the last one to run wins.
        if (tracker != null) {
            int i = $autoId;
            tracker.state.c = i;
        }
        return Unit.INSTANCE;
    }

    public BuryingPoint$auto$1(int i, Continuation<? super BuryingPoint$auto$1> continuation) {
        // Arity 2 matches Function2; the continuation is null for the template instance that
        // BuryingPoint.auto hands to launch.
        super(2, (Continuation) continuation);
        this.$autoId = i;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // launch calls this to bind the real completion to a copy carrying $autoId, so the
        // template passed to launch is not the instance that runs.
        return (Continuation<Unit>) (Continuation) new BuryingPoint$auto$1($autoId, (Continuation) continuation);
    }
}
