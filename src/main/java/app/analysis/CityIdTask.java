/*
 * Coroutine body that BuryingPoint.cityId launches to spread one city id over three sinks from
 * AnalysisRepository: key "c" on the connection overview log, key "c" on the disconnect record,
 * and field a of the tracker state. The sinks are looked up one after another when the body runs,
 * and each has its own null check, so a missing sink does not stop the others.
 */
package app.analysis;

import analytics.event.connect.AnalysisHolder;
import analytics.event.connect.AnalysisRecord;
import analytics.event.connect.ConnectLogBuilder;
import analytics.event.connect.ConnectLogOverviewC;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$cityId$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class CityIdTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // City id captured at launch and copied into each instance that invoke or create makes.
    public final int $cityId;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new CityIdTask($cityId, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        CityIdTask$threadId message = CityIdTask$threadId.instance;
        BuryingPoint instance = BuryingPoint.instance;
        AnalysisRepository.Companion companion = AnalysisRepository.Companion;
        ConnectLogBuilder connectionOverviewLogger = companion.getInstance().getConnectionOverviewLogger();
        if (connectionOverviewLogger != null) {
            int i = $cityId;
            // When shouldSkip() is true, neither the put nor the ConnectLogOverviewC happens, but
            // the disconnect and tracker writes still run.
            if (!connectionOverviewLogger.shouldSkip() ) {
                connectionOverviewLogger.put("c", i);
                new ConnectLogOverviewC(i);
            }
        }
        AnalysisRecord disconnectLogger = companion.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            int i = $cityId;
            // The disconnect record takes "c" only while isClosed() is false.
            if (!disconnectLogger.isClosed() ) {
                disconnectLogger.put("c", i);
            }
        }
        AnalysisHolder tracker = companion.getInstance().getTracker();
        // There is no skip or closed gate here: a non-null tracker always has state.a replaced, so
        // the last cityId task to run wins.
        if (tracker != null) {
            int i = $cityId;
            tracker.state.a = i;
        }
        return Unit.INSTANCE;
    }

    public CityIdTask(int i, Continuation<? super CityIdTask> continuation) {
        super(2, (Continuation) continuation);
        this.$cityId = i;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Copies $cityId into the instance that launch actually runs.
        return (Continuation<Unit>) (Continuation) new CityIdTask($cityId, (Continuation) continuation);
    }
}
