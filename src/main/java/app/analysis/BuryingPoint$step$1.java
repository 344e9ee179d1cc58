/*
 * Coroutine body that BuryingPoint.step launches to record a step number on the connection
 * overview log under key "n". Unlike the auto task, it uses only that one sink and leaves the
 * disconnect record and the tracker alone. Nothing is written when AnalysisRepository has no
 * overview logger or when that logger's shouldSkip() returns true.
 */
package app.analysis;

import analytics.event.connect.ConnectLogBuilder;
import analytics.event.connect.StepEvent;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$step$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class BuryingPoint$step$1 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int $step;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy carrying $step, with Unit as the resume value.
        return new BuryingPoint$step$1($step, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        BuryingPoint$step$threadId message = BuryingPoint$step$threadId.instance;
        BuryingPoint instance = BuryingPoint.instance;
        ConnectLogBuilder connectionOverviewLogger = AnalysisRepository.Companion.getInstance().getConnectionOverviewLogger();
        if (connectionOverviewLogger != null) {
            int i = $step;
            // Both the put and the StepEvent construction sit behind this check.
            if (!connectionOverviewLogger.shouldSkip() ) {
                connectionOverviewLogger.put("n", i);
                new StepEvent(i);
            }
        }
        return Unit.INSTANCE;
    }

    public BuryingPoint$step$1(int i, Continuation<? super BuryingPoint$step$1> continuation) {
        super(2, (Continuation) continuation);
        this.$step = i;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Called by launch to bind the real completion to a copy holding $step.
        return (Continuation<Unit>) (Continuation) new BuryingPoint$step$1($step, (Continuation) continuation);
    }
}
