/*
 * Coroutine body for a connect retry: it calls logRetry on the repository's connection-overview
 * record once per run and does nothing when that record is absent. Instances carry no state, so
 * create and invoke simply build a new job, and the body returns Unit without suspending.
 */
package app.analysis;

import analytics.event.connect.ConnectLogBuilder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$tries$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class TriesJob extends SuspendLambda implements Function2<Object, Object, Object> {

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows when obj is a failed Result; a call through invoke passes Unit, so the body
        // goes on.
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        TriesLog triesLog = TriesLog.instance;
        BuryingPoint instance1 = BuryingPoint.instance;
        ConnectLogBuilder overviewLogger = AnalysisRepository.Companion.getInstance().getConnectionOverviewLogger();
        if (overviewLogger != null) {
            // Unlike StartJob, no session id or timestamp is written here; only logRetry is
            // called.
            overviewLogger.logRetry();
        }
        return Unit.INSTANCE;
    }

    public TriesJob(@Nullable Continuation<? super TriesJob> continuation) {
        super(2, (Continuation) continuation);
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        // The first argument is not used; only the continuation is carried over.
        return (Continuation<Unit>) (Continuation) new TriesJob((Continuation<? super TriesJob>) continuation);
    }

    @Override
    public Object invoke(Object coroutineScope, Object continuation) {
        // The scope argument is ignored, and the new job's body runs directly.
        return new TriesJob((Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    public static final class TriesLog extends Lambda<String> implements Function0<String> {
        public static final TriesLog instance;

        static {
            TriesLog triesLogHolder = new TriesLog();
            instance = triesLogHolder;
        }

        public TriesLog() {
            super(0);
        }

        @NotNull
        @Override
        public String invoke() {
            Thread thread = Thread.currentThread();
            // Names the calling thread, e.g. "tries analysis thread id=7".
            return Intrinsics.stringPlus("tries analysis thread id=", thread.getId());
        }
    }
}
