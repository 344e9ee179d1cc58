/*
 * Coroutine body for BuryingPoint.connectApi that records an api number on the connect-start log
 * under key "a". It uses only that one sink, and when AnalysisRepository has no connect logger,
 * nothing is recorded.
 */
package app.analysis;

import analytics.event.connect.ConnectStartApiLog;
import analytics.event.connect.ConnectStartBuilder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$connectApi$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConnectApiTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Written under key "a" of the connect-start log, which is a different sink from the overview
    // log where the auto task also uses "a".
    public final int $api;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new ConnectApiTask($api, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        ConnectApiTask$message message = ConnectApiTask$message.instance;
        BuryingPoint instance = BuryingPoint.instance;
        ConnectStartBuilder connectLogger = AnalysisRepository.Companion.getInstance().getConnectLogger();
        // This logger has no skip or closed check, so any non-null connect logger receives the
        // value. The ConnectStartApiLog is built before the put.
        if (connectLogger != null) {
            int i = $api;
            new ConnectStartApiLog(i);
            connectLogger.put("a", i);
        }
        return Unit.INSTANCE;
    }

    public ConnectApiTask(int i, Continuation<? super ConnectApiTask> continuation) {
        super(2, (Continuation) continuation);
        this.$api = i;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ConnectApiTask($api, (Continuation) continuation);
    }
}
