/*
 * Coroutine body that records a failure to fetch the server list on the open connection-overview
 * record and then ends the connect-start record. If a builder is present, it marks a retry, stores
 * -1 under "c" and "v" and error code 1 under "e", marks failure, stores -1 under "d", then adds
 * elapsed and pending data and flushes. Without a builder it goes straight to ending the connect
 * logger. No step suspends.
 */
package app.analysis;

import analytics.event.connect.ConnectLogBuilder;
import analytics.event.connect.ConnectLogOverviewC;
import analytics.event.connect.ConnectLogOverviewD;
import app.analysis.log.ErrorCodeMessage;
import app.analysis.log.VpsIdMessage;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.miderex.sdk.exposed.VpnManager;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$fetchServersFail$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class FetchServersFailJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public FetchServersFailJob(Continuation<? super FetchServersFailJob> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new FetchServersFailJob((Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((FetchServersFailJob) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Logging is disabled: tag and message are only loaded.
        String tag = BuryingPoint.TAG;
        FetchServersFailThreadId message = FetchServersFailThreadId.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.instance;
        // Null when no overview record is open, in which case all the builder steps are skipped.
        ConnectLogBuilder builder = AnalysisRepository.Companion.getInstance().getConnectionOverviewLogger();
        if (builder != null) {
            builder.logRetry();
            if (!builder.shouldSkip()) {
                // Once shouldSkip turns true, this and every later put are dropped, while the log
                // calls still run.
                builder.put("c", -1);
                new ConnectLogOverviewC(-1);
            }
            // Each put rechecks shouldSkip, matching the guard used for every other field.
            if (!builder.shouldSkip()) {
                // Error code 1 marks this failure path. establishServiceFail stores 2 under the
                // same key.
                builder.put("e", 1);
                new ErrorCodeMessage(1);
            }
            if (!builder.shouldSkip()) {
                // VpsIdJob writes a server id under the same "v" key. This path writes -1 there
                // instead.
                builder.put("v", -1);
                new VpsIdMessage(-1);
            }
            builder.logSuccess(false);
            if (!builder.shouldSkip()) {
                // Written as the long -1L, unlike the int values above.
                builder.put("d", -1L);
                new ConnectLogOverviewD(-1L);
            }
            builder.logElapsed();
            builder.logPending(VpnManager.INSTANCE.isSelectionEmpty());
            // Called only after all puts and log calls above.
            builder.flush();
        }
        // The connect attempt has ended: so has its connect-start record.
        AnalysisRepository.Companion.getInstance().getConnectLogger().end();
        return Unit.INSTANCE;
    }
}
