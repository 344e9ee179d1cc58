/*
 * Singleton entry point for connection analytics: each public method passes its arguments to a
 * dedicated suspend-lambda task and launches it in this scope, returning before the task runs. The
 * tasks fetch loggers and a tracker from AnalysisRepository when they execute and write keyed
 * values to them. The calls are independent launches, so the order in which they are recorded
 * depends on the ConfigStore executor, not on call order alone.
 */
package app.analysis;

import java.util.List;

import app.connection.ConfigStore;
import com.miderex.core.analyse.Traffic;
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
     * Single shared scope that every launch below uses as its receiver.
     */
    public static final BuryingPoint instance = new BuryingPoint();
    /**
     * Holds one string; listOf with a single element yields a read-only list, so entries cannot be
     * added at run time.
     */
    public static final List<String> trackingKeys = CollectionsKt.listOf("f075e535475229837903e0870f14c921");
    /**
     * Log tag that the launched tasks read into a local at the start of invokeSuspend.
     */
    public static final String TAG = "BuryingPoint";

    @Override
    public CoroutineContext getCoroutineContext() {
        // Runs each launch on the ConfigStore executor plus NonCancellable, so callers return before
        // anything is written.
        return ConfigStore.INSTANCE.getExecutor().plus(NonCancellable.INSTANCE);
    }

    public final void auto(int autoId) {
        // The task is built with a null continuation as a template. launch calls its create method
        // to make the running copy bound to the job. EmptyCoroutineContext adds nothing to the
        // scope's context.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BuryingPoint$auto$1(autoId, null));
    }

    public final void apiCallResult(String api) {
        // Rejects a null api with an exception before anything is launched.
        Intrinsics.checkNotNullParameter(api, "api");
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApiCallResultJob(null));
    }

    public final void connectApi(int api) {
        // ConnectApiTask writes the value under "a" on the connect-start log only.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectApiTask(api, null));
    }

    public final void connectStrategy(int strategy) {
        // ConnectStrategyTask writes the value under "p" on the connect-start log.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectStrategyTask(strategy, null));
    }

    public final void cityId(int cityId) {
        // CityIdTask sends the id to the overview log and the disconnect record, both under key
        // "c", and to field a of the tracker state.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CityIdTask(cityId, null));
    }

    public final void connectCount(int count) {
        // ConnectCountTask stores the count as $countryId and writes it under "cc" to three logs
        // and to field f of the tracker state.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectCountTask(count, null));
    }

    public final void vpsId(int vpsId) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new VpsIdJob(vpsId, null));
    }

    public final void start() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartJob(null));
    }

    public final void success() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SuccessJob(null));
    }

    public final void establishServiceFail() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EstablishServiceFailJob(null));
    }

    public final void fetchServersFail() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchServersFailJob(null));
    }

    /**
     * traffic may be null: the disconnect record then takes -1 for its traffic keys.
     */
    public final void disconnectEnd(Traffic traffic, int status) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DisconnectEndJob(traffic, status, null));
    }

    public final void tries() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TriesJob(null));
    }

    public final void changeVpn() {
        // ChangeVpnTask calls log(1) on the disconnect record.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChangeVpnTask(null));
    }

    public final void userStop() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UserStopJob(null));
    }

    public final void onConfigTimeStamp(long timestamp) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfigTimeStampTask(timestamp, null));
    }

    public final void proxyQosList() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProxyQosListJob(null));
    }

    public final void singleConnectEnd() {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SingleConnectEndJob(null));
    }

    public final void step(int step) {
        // Only the overview log receives the step, under key "n".
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BuryingPoint$step$1(step, null));
    }

}
