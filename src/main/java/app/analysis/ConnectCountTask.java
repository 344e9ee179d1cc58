/*
 * Coroutine body that BuryingPoint.connectCount launches. It holds the count as $countryId and
 * writes it to four sinks from AnalysisRepository: key "cc" on the connection overview log, the
 * disconnect record and the connect-start log, plus field f of the tracker state. The sinks are
 * fetched one by one when the body runs and each is skipped on null. For example, a missing
 * tracker still lets the connect-start log get the value.
 */
package app.analysis;

import analytics.event.connect.AnalysisHolder;
import analytics.event.connect.AnalysisRecord;
import analytics.event.connect.ConnectLogBuilder;
import analytics.event.connect.ConnectLogOverviewCc;
import analytics.event.connect.ConnectStartBuilder;
import analytics.event.connect.ConnectStartCountryCodeLog;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$connectCount$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConnectCountTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Receives the count argument of BuryingPoint.connectCount; invoke and create copy it to new
    // instances.
    public final int $countryId;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new ConnectCountTask($countryId, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        ConnectCountTask$message message = ConnectCountTask$message.instance;
        BuryingPoint instance = BuryingPoint.instance;
        AnalysisRepository.Companion companion = AnalysisRepository.Companion;
        ConnectLogBuilder connectionOverviewLogger = companion.getInstance().getConnectionOverviewLogger();
        if (connectionOverviewLogger != null) {
            int i = $countryId;
            // A true shouldSkip() drops the overview put and the ConnectLogOverviewCc, but the
            // three later sinks are still written.
            if (!connectionOverviewLogger.shouldSkip() ) {
                connectionOverviewLogger.put("cc", i);
                new ConnectLogOverviewCc(i);
            }
        }
        AnalysisRecord disconnectLogger = companion.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            int i = $countryId;
            // The disconnect record takes "cc" only while isClosed() is false.
            if (!disconnectLogger.isClosed() ) {
                disconnectLogger.put("cc", i);
            }
        }
        AnalysisHolder tracker = companion.getInstance().getTracker();
        if (tracker != null) {
            // The tracker and the connect-start log have no skip or closed gate, so a non-null one
            // always gets the value.
            int i = $countryId;
            tracker.state.f = i;
        }
        ConnectStartBuilder connectLogger = companion.getInstance().getConnectLogger();
        if (connectLogger != null) {
            int i = $countryId;
            new ConnectStartCountryCodeLog(i);
            connectLogger.put("cc", i);
        }
        return Unit.INSTANCE;
    }

    public ConnectCountTask(int i, Continuation<? super ConnectCountTask> continuation) {
        super(2, (Continuation) continuation);
        this.$countryId = i;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ConnectCountTask($countryId, (Continuation) continuation);
    }
}
