/*
 * Coroutine body that records a known config timestamp under the key "ts" in both connection
 * loggers held by AnalysisRepository. invoke creates a fresh copy carrying the same timestamp and
 * runs invokeSuspend on it at once. The body has no suspension points, so it finishes in that one
 * call and returns Unit. The ConnectLogBuilder is written only when its shouldSkip is false, while
 * the ConnectStartBuilder is written whenever it exists.
 */
package app.analysis;

import analytics.event.connect.ConnectLogBuilder;
import analytics.event.connect.ConnectLogOverviewTimestamp;
import analytics.event.connect.ConnectStartBuilder;
import analytics.event.connect.ConnectStartTimestampLog;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$onConfigTimeStamp$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConfigTimeStampTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final long $timestamp;

    public ConfigTimeStampTask(long timestamp, Continuation<? super ConfigTimeStampTask> $completion) {
        // The arity 2 matches the CoroutineScope and Continuation parameters of invoke.
        super(2, (Continuation) $completion);
        this.$timestamp = timestamp;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Each start gets its own instance carrying the same captured timestamp.
        return (Continuation<Unit>) (Continuation) new ConfigTimeStampTask(this.$timestamp, (Continuation) completion);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return new ConfigTimeStampTask(this.$timestamp, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failure passed in as the result before any logging is done.
        ResultKt.throwOnFailure($result);
        String tag = BuryingPoint.TAG;
        ConfigTimeStampMessage message = ConfigTimeStampMessage.INSTANCE;
        BuryingPoint point = BuryingPoint.instance;
        ConnectLogBuilder builder = AnalysisRepository.Companion.getInstance().getConnectionOverviewLogger();
        // A null logger means none is active at the moment, and that logger is left alone.
        if (builder != null) {
            long timestamp = this.$timestamp;
            // Uses the same guard as the log* methods; "ts" fills slot 12, one of the thirteen
            // slots that flush requires.
            if (!builder.shouldSkip()) {
                builder.put("ts", Long.valueOf(timestamp));
                new ConnectLogOverviewTimestamp(timestamp);
            }
        }
        ConnectStartBuilder logTimestamp = AnalysisRepository.Companion.getInstance().getConnectLogger();
        if (logTimestamp != null) {
            long timestamp = this.$timestamp;
            new ConnectStartTimestampLog(timestamp);
            // put does not check enabled, so the value is stored even in a disabled builder; an
            // existing "ts" entry is updated in place.
            logTimestamp.put("ts", Long.valueOf(timestamp));
        }
        return Unit.INSTANCE;
    }

    // Returns a constant string and captures nothing, so one shared INSTANCE serves every caller.
    public static final class ConfigTimeStampMessage extends Lambda<Object> implements Function0<Object> {
        public static final ConfigTimeStampMessage INSTANCE = new ConfigTimeStampMessage();

        public ConfigTimeStampMessage() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return "on config time stamp known";
        }
    }
}
