/*
 * Suspending check that decides whether a log of a given type is sampled in on this device. It
 * reads sampling rates from the stored log config and derives a per-device value from a hash of
 * the device uuid. That value is computed once and cached on the repository. It then picks the
 * rate for the type and returns true when the device value does not exceed it. A missing config or
 * sampling section gives false, and an unknown type throws.
 */
package app.analysis;

import app.connection.ConfigStore;
import app.config.network.DeviceInfo;
import app.net.util.NetUtils;
import com.miderex.sdk.analysis.model.LogConfig;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.AnalysisRepository$shouldLog$2", f = "AnalysisRepository.kt", l = {}, m = "invokeSuspend")
public final class ShouldLogJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    // Log type name to look up, copied into every instance made by create.
    public final String $type;
    public final AnalysisRepository this$0;

    public ShouldLogJob(AnalysisRepository analysisRepository, String str, Continuation<? super ShouldLogJob> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = analysisRepository;
        this.$type = str;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Copies the repository and the type into the new instance, so each run sees both.
        return (Continuation<Unit>) (Continuation) new ShouldLogJob(this.this$0, this.$type, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        return ((ShouldLogJob) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        LogConfig logConfig = ConfigStore.INSTANCE.getLogConfig();
        LogConfig.SampleConfig sampling;
        if (logConfig == null) {
            sampling = null;
        } else {
            sampling = logConfig.getSampling();
        }
        // With no config or no sampling section the answer is false, and the device value is left
        // uncomputed.
        if (sampling == null) {
            return Boxing.boxBoolean(false);
        }
        // -1.0f marks the cached value as not yet computed. Later calls reuse it, so for a given
        // rate a device stays either in or out.
        if (this.this$0.lastRetryDelay == -1.0f) {
            // Device bucket in 0..10000 from the first hex digits of the uuid hash
            int bucket = Integer.parseInt(StringsKt.take(NetUtils.INSTANCE.md5Hex(DeviceInfo.instance.getUuid()), 3), 16);
            // The float cast makes the division exact rather than integer. For example, a hash
            // starting "800" gives bucket 2048, and 2048 / 4096 * 10000 = 5000.0. Three hex digits
            // give 0..4095, so results range from 0.0 to about 9997.56.
            this.this$0.lastRetryDelay = (float) bucket / 4096 * 10000;
        }
        String str = this.$type;
        int i;
        // Type names must match exactly. Switching on a null String throws NullPointerException
        // before any case is tried.
        switch (str) {
            case "realtimeTraffic":
                i = sampling.getTraffic();
                break;
            case "apiCall":
                i = sampling.getApi();
                break;
            case "sdkInitCount":
                i = sampling.getSdkInit();
                break;
            case "disconnect":
                i = sampling.getDisconnect();
                break;
            case "connOverview":
                i = sampling.getConnection();
                break;
            case "connectStart":
                i = sampling.getConnectStart();
                break;
            default:
                // An unknown type fails the whole suspending call instead of returning false.
                throw new IllegalArgumentException("No type=" + this.$type + " found in log.");
        }
        // The rate uses the same 0..10000 scale. With rate 5000, a device at 5000.0 logs and one
        // at 5000.1 does not. Rate 10000 admits every device, and rate 0 admits only devices at
        // 0.0.
        boolean z = this.this$0.lastRetryDelay <= ((float) i);
        Boolean result = Boxing.boxBoolean(z);
        // Logging is disabled: the message is only built.
        new ShouldLogMessage(this.$type, z);
        return result;
    }
}
