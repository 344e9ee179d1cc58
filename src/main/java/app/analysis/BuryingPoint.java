package app.analysis;

import java.util.List;

import app.connection.ConfigStore;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.NonCancellable;

/**
 * 埋点：通过协程异步记录连接分析数据
 */
public final class BuryingPoint implements CoroutineScope {
    /**
     * Shared scope; every record below is launched on it.
     */
    public static final BuryingPoint instance = new BuryingPoint();
    public static final List<String> trackingKeys = CollectionsKt.listOf("f075e535475229837903e0870f14c921");
    public static final String TAG = "BuryingPoint";

    @Override
    public CoroutineContext getCoroutineContext() {
        // Runs each launch on the ConfigStore executor plus NonCancellable, so callers return before
        // anything is written.
        return ConfigStore.INSTANCE.getExecutor().plus(NonCancellable.INSTANCE);
    }

    /**
     * The returned job is dropped, so callers get no handle and see no error from the record.
     */
    public final void auto(int autoId) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BuryingPoint$auto$1(autoId, null));
    }

    public final void connectApi(String api) {
        // A null api throws here, before anything is launched.
        Intrinsics.checkNotNullParameter(api, "api");
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApiCallResultJob(null));
    }

    public final void step(int step) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BuryingPoint$step$1(step, null));
    }

}
