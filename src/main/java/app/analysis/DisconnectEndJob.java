/*
 * Coroutine body run when a connection ends: it writes the elapsed time since the disconnect
 * record's startTime, four traffic counters, an optional status and a selection flag into that
 * record, then either flushes it or hands it to a sender. Each put is skipped while the record
 * reports closed, and nothing happens when the repository has no disconnect record. create and
 * invoke copy the traffic snapshot and status into a fresh job before the body runs.
 */
package app.analysis;

import com.miderex.core.analyse.Traffic;

import analytics.event.connect.AnalysisRecord;
import app.sdk.core.analysis.event.AnalysisRecordSender;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.miderex.sdk.exposed.VpnManager;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$disconnectEnd$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class DisconnectEndJob extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if obj is a failed Result; invoke always passes Unit.
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        DisconnectEndLog disconnectEndLog = DisconnectEndLog.instance;
        BuryingPoint buryingPoint = BuryingPoint.instance;
        AnalysisRecord disconnectLogger = AnalysisRepository.Companion.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            if (!disconnectLogger.isClosed()) {
                // Duration in milliseconds since the record's startTime, which StartJob sets; e.g.
                // startTime 10000 and now 13500 give d = 3500.
                disconnectLogger.put("d", System.currentTimeMillis() - disconnectLogger.startTime);
            }
            Traffic traffic = this.traffic;
            Long objLong = null;

            // With no traffic snapshot each counter is written as -1; e.g. traffic null gives mr =
            // -1, while traffic.f = 2048 gives mr = 2048.
            Long objLong3 = traffic == null ? null : Boxing.boxLong(traffic.f);
            long vL3 = objLong3 == null ? -1L : objLong3;
            if (!disconnectLogger.isClosed()) {
                disconnectLogger.put("mr", vL3);
            }
            Traffic trafficR = this.traffic;

            Long objLong5 = trafficR == null ? null : Boxing.boxLong(trafficR.d);
            long tR1 = objLong5 == null ? -1L : objLong5;
            if (!disconnectLogger.isClosed()) {
                disconnectLogger.put("rt", tR1);
            }
            Traffic traffic5 = this.traffic;

            Long objLong1 = traffic5 == null ? null : Boxing.boxLong(traffic5.e);
            long tM1 = objLong1 == null ? -1L : objLong1;
            if (!disconnectLogger.isClosed()) {
                disconnectLogger.put("mt", tM1);
            }
            // objLong stays null from its declaration unless traffic is present, so tt also falls
            // back to -1.
            Traffic trafficT = this.traffic;
            if (trafficT != null) {
                objLong = Boxing.boxLong(trafficT.c);
            }
            long vT3 = objLong == null ? -1L : objLong;
            if (!disconnectLogger.isClosed()) {
                disconnectLogger.put("tt", vT3);
            }
            int status = this.status;
            // Only status 4 is copied onto the record, and this call is not guarded by isClosed;
            // any other value leaves the record's status unchanged.
            if (status == 4) {
                disconnectLogger.setStatus(status);
            }
            if (!disconnectLogger.isClosed()) {
                // p is 1 when the VpnManager selection has entries and 0 when it is empty.
                disconnectLogger.put("p", !VpnManager.INSTANCE.isSelectionEmpty() ? 1 : 0);
            }
            if (!disconnectLogger.isClosed()) {
                // When the item count equals batchSize exactly, the record's JSON goes straight to
                // onFlush; otherwise the record is marked not ready and passed to a new
                // AnalysisRecordSender that is not kept here.
                if (disconnectLogger.items.size() == disconnectLogger.batchSize) {
                    disconnectLogger.onFlush.invoke(disconnectLogger.toJson());
                } else {
                    disconnectLogger.ready = false;
                    new AnalysisRecordSender(disconnectLogger);
                }
            }
        }
        ProxyStatusLog proxyStatusLog = ProxyStatusLog.instance;
        return Unit.INSTANCE;
    }

    // Read four times by the body; null makes every traffic counter -1.
    @Nullable
    public final Traffic traffic;
    public final int status;

    public DisconnectEndJob(@Nullable Traffic traffic5, int n, @Nullable Continuation<? super DisconnectEndJob> continuation) {
        super(2, (Continuation) continuation);
        this.traffic = traffic5;
        this.status = n;
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new DisconnectEndJob(this.traffic, this.status, (Continuation<? super DisconnectEndJob>) continuation);
    }

    @Override
    public Object invoke(Object coroutineScope, Object continuation) {
        // Runs a fresh copy of this job at once; the scope argument is unused.
        return new DisconnectEndJob(this.traffic, this.status, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    public static final class DisconnectEndLog extends Lambda<String> implements Function0<String> {

        public static final DisconnectEndLog instance = new DisconnectEndLog();

        public DisconnectEndLog() {
            super(0);
        }

        @NotNull
        @Override
        public String invoke() {
            Thread thread = Thread.currentThread();
            // Names the calling thread, e.g. "disconnectEnd analysis thread id=17".
            return Intrinsics.stringPlus("disconnectEnd analysis thread id=", thread.getId());
        }
    }

    public static final class ProxyStatusLog extends Lambda<String> implements Function0<String> {
        public static final ProxyStatusLog instance = new ProxyStatusLog();

        public ProxyStatusLog() {
            super(0);
        }

        @NotNull
        @Override
        public String invoke() {
            // Appends isSelectionEmpty, so the text reads proxyAll=true when the selection is
            // empty.
            return Intrinsics.stringPlus("proxyAll=", VpnManager.INSTANCE.isSelectionEmpty());
        }
    }
}
