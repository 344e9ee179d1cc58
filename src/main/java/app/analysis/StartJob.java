/*
 * Coroutine body that opens a new analytics session: it derives a 16-character session id, stores
 * it in SessionHolder, and pushes it into the overview, disconnect, tracker and connect-start
 * objects. A still-pending overview record is cleared, and the record is seeded with default
 * fields only when it is not pending. The disconnect record gets the id, default fields and a
 * fresh startTime, which DisconnectEndJob later measures from. Each object is skipped when the
 * repository returns null for it.
 */
package app.analysis;

import java.util.Iterator;
import java.util.UUID;

import analytics.event.connect.AnalysisHolder;
import analytics.event.connect.AnalysisRecord;
import analytics.event.connect.ApiStartLog;
import analytics.event.connect.ConnectLogBuilder;
import app.sdk.core.analysis.event.ConnectLogSender;
import analytics.event.connect.ConnectStartBuilder;
import analytics.event.connect.ConnectStartSessionLog;
import analytics.event.connect.SessionHolder;
import app.net.util.NetUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$start$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class StartJob extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);

        String str = BuryingPoint.TAG;
        StartLog log = StartLog.instance;
        NetUtils netUtils = NetUtils.INSTANCE;
        String s5 = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(s5, "randomUUID().toString()");
        // The id is the first 16 characters of md5Hex applied to a random UUID string, or the
        // whole result if it is shorter; every run makes a new id.
        SessionHolder.sessionId = StringsKt.take(netUtils.md5Hex(s5), 16);
        ApiStartLog apiStartLog = ApiStartLog.INSTANCE;
        BuryingPoint instance1 = BuryingPoint.instance;
        AnalysisRepository.Companion companion = AnalysisRepository.Companion;
        ConnectLogBuilder basicLogger2 = companion.getInstance().getConnectionOverviewLogger();
        if (basicLogger2 != null) {
            // A pending overview record is discarded: it is disabled, each of its slotCount slots
            // is nulled, then the slot array itself is dropped.
            if (basicLogger2.needsFlush) {
                basicLogger2.enabled = false;
                // until(0, slotCount) covers 0 to slotCount-1, so 3 gives slots 0, 1 and 2; the
                // range is empty when slotCount is 0 or less.
                Iterator<Integer> it4 = RangesKt.until(0, basicLogger2.slotCount).iterator();
                while (it4.hasNext()) {
                    int i4 = ((IntIterator) it4).nextInt();
                    ConnectLogBuilder.Slot<String, Object>[] slotArr = basicLogger2.slots;
                    // Checked inside the loop, so a null slot array simply skips the clearing.
                    if (slotArr != null) {
                        slotArr[i4] = null;
                    }
                }
                basicLogger2.slots = null;
            }
        }
        BuryingPoint instance2 = BuryingPoint.instance;
        ConnectLogBuilder basicLogger1 = companion.getInstance().getConnectionOverviewLogger();
        if (basicLogger1 != null) {
            boolean canStart = true;
            // The record is held back only when it is still pending and shouldSkip agrees.
            if (basicLogger1.needsFlush && basicLogger1.shouldSkip()) {
                canStart = false;
            }
            if (canStart) {
                // The block above does not reset needsFlush itself, so a record it just cleared is
                // not reseeded here in the same run.
                if (!basicLogger1.needsFlush) {
                    String sessionId = SessionHolder.sessionId;
                    basicLogger1.sessionId = sessionId;
                    basicLogger1.put("u", sessionId);
                    // Fields start as e = 0 and c, v, d = -1; setting needsFlush then marks the
                    // record pending for the next run's checks.
                    basicLogger1.put("e", 0);
                    basicLogger1.put("c", -1);
                    basicLogger1.put("v", -1);
                    basicLogger1.put("d", -1);
                    basicLogger1.needsFlush = true;
                    basicLogger1.startTime = System.currentTimeMillis();
                    new ConnectLogSender(basicLogger1);
                }
            }
        }
        AnalysisRecord disconnectLogger = companion.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            String sessionId2 = SessionHolder.sessionId;
            disconnectLogger.sessionId = sessionId2;
            disconnectLogger.put("u", sessionId2);
            disconnectLogger.put("c", -1);
            disconnectLogger.put("v", -1);
            // DisconnectEndJob computes d as the current time minus this startTime.
            disconnectLogger.startTime = System.currentTimeMillis();
        }
        AnalysisHolder holder3 = companion.getInstance().getTracker();
        if (holder3 != null) {
            holder3.state.sessionId = SessionHolder.sessionId;
        }
        ConnectStartBuilder builder = companion.getInstance().getConnectLogger();
        if (builder != null) {
            builder.sessionId = SessionHolder.sessionId;
            new ConnectStartSessionLog(builder);
            // u is written after ConnectStartSessionLog is built, using the id just set on the
            // builder.
            builder.put("u", builder.sessionId);
        }
        return Unit.INSTANCE;
    }


    public StartJob(@Nullable Continuation<? super StartJob> continuation) {
        super(2, (Continuation) continuation);
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new StartJob((Continuation<? super StartJob>) continuation);
    }

    @Override
    public Object invoke(Object coroutineScope, Object continuation) {
        return new StartJob((Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    public static final class StartLog extends Lambda<String> implements Function0<String> {
        public static final StartLog instance;

        static {
            StartLog loggerHolder4 = new StartLog();
            instance = loggerHolder4;
        }

        public StartLog() {
            super(0);
        }

        @NotNull
        @Override
        public String invoke() {
            Thread thread = Thread.currentThread();
            return Intrinsics.stringPlus("start analysis thread id=", thread.getId());
        }
    }
}
