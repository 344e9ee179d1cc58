/*
 * Coroutine body for BuryingPoint.connectStrategy that writes a strategy number under key "p" on
 * the connect-start log from AnalysisRepository. It uses no other sink, and when no connect logger
 * is present it returns Unit without recording anything.
 */
package app.analysis;

import analytics.event.connect.ConnectStartBuilder;
import analytics.event.connect.ConnectStartStrategyLog;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$connectStrategy$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConnectStrategyTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Strategy number captured when BuryingPoint.connectStrategy builds the task, and copied into
    // each new instance.
    public final int $strategy;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new ConnectStrategyTask($strategy, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        ConnectStrategyTask$message message = ConnectStrategyTask$message.instance;
        BuryingPoint instance = BuryingPoint.instance;
        ConnectStartBuilder connectLogger = AnalysisRepository.Companion.getInstance().getConnectLogger();
        // No skip or closed check applies: any non-null connect logger gets the value, after a
        // ConnectStartStrategyLog is built from it.
        if (connectLogger != null) {
            int i = $strategy;
            new ConnectStartStrategyLog(i);
            connectLogger.put("p", i);
        }
        return Unit.INSTANCE;
    }

    public ConnectStrategyTask(int i, Continuation<? super ConnectStrategyTask> continuation) {
        super(2, (Continuation) continuation);
        this.$strategy = i;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // launch calls this to get the running copy bound to the job, carrying $strategy across.
        return (Continuation<Unit>) (Continuation) new ConnectStrategyTask($strategy, (Continuation) continuation);
    }
}
