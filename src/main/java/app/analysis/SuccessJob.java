/*
 * Coroutine body run on a successful connect: it marks the connection-overview record as
 * succeeded, logs the elapsed time and the selection state, flushes it, and then ends the
 * connect-start record. The overview steps are skipped when the repository has no such record, but
 * the connect-start record is ended unconditionally.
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
import com.miderex.sdk.exposed.VpnManager;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$success$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class SuccessJob extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if obj is a failed Result; invoke passes Unit.
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        SuccessLog successLog = SuccessLog.instance;
        BuryingPoint instance1 = BuryingPoint.instance;
        ConnectLogBuilder overviewLogger = AnalysisRepository.Companion.getInstance().getConnectionOverviewLogger();
        if (overviewLogger != null) {
            // The three log calls come before flush, in this order, so flush runs only after the
            // success, elapsed and pending values are recorded.
            overviewLogger.logSuccess(true);
            overviewLogger.logElapsed();
            // logPending gets true when the VpnManager selection is empty and false when it has
            // entries.
            overviewLogger.logPending(VpnManager.INSTANCE.isSelectionEmpty());
            overviewLogger.flush();
        }
        // The connect attempt has ended: so has its connect-start record.
        AnalysisRepository.Companion.getInstance().getConnectLogger().end();
        return Unit.INSTANCE;
    }

    public SuccessJob(@Nullable Continuation<? super SuccessJob> continuation) {
        super(2, (Continuation) continuation);
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SuccessJob((Continuation<? super SuccessJob>) continuation);
    }

    @Override
    public Object invoke(Object coroutineScope, Object continuation) {
        // A fresh job runs its body at once; the scope argument is not used.
        return new SuccessJob((Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    public static final class SuccessLog extends Lambda<String> implements Function0<String> {
        public static final SuccessLog instance;


        static {
            SuccessLog successLogHolder = new SuccessLog();
            instance = successLogHolder;
        }

        public SuccessLog() {
            super(0);
        }

        @NotNull
        @Override
        public String invoke() {
            Thread thread = Thread.currentThread();
            // Names the calling thread, e.g. "success analysis thread id=42".
            return Intrinsics.stringPlus("success analysis thread id=", thread.getId());
        }
    }
}
