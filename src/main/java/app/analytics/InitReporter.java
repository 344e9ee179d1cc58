/*
 * Reports the app's initialization progress as "init_report" events. markInit sets the start time
 * and resets the previous state to "init". Each reportState then queues a task carrying the new
 * state, the state reported before it and the milliseconds since markInit. Both mutators are
 * synchronized on the instance so the chain of previous states stays in order. Sending happens on
 * TaskExecutor, and errors there are only logged.
 */
package app.analytics;

import app.support.Loggable;
import app.core.StatisticsReporter;
import app.vpn.sdk.stats.api.EventBuilder;
import app.main.thread.pool.task.executor.TaskExecutor;
import kotlin.jvm.internal.Intrinsics;

public final class InitReporter implements Loggable {
    /**
     * 0 until markInit runs; reportState treats 0 as "no start recorded".
     */
    public static long startTime;
    public static final InitReporter INSTANCE = new InitReporter();
    /**
     * "" until markInit sets it to "init", so a report made before markInit sends an empty
     * last_state.
     */
    public static String lastState = "";

    @Override // app.support.Loggable
    public String getTAG() {
        return "init-report";
    }

    public final synchronized void reportState(String state) {
        Intrinsics.checkNotNullParameter(state, "state");
        logInfo("report: " + state);
        long start = startTime;
        // Without markInit the start is taken as now, so cost_time comes out as 0 or within a few
        // milliseconds of it.
        if (start == 0) {
            start = System.currentTimeMillis();
        }
        // Example: after markInit, reportState("a") then reportState("b") send the pairs (a, init)
        // and (b, a).
        Runnable task = new InitReportRunnable(state, lastState, System.currentTimeMillis() - start);
        // The event is built on the executor with the state before this one, and lastState is
        // updated right after posting.
        TaskExecutor.post(0, task);
        lastState = state;
    }

    public final synchronized void markInit() {
        startTime = System.currentTimeMillis();
        lastState = "init";
    }

    public final void sendInitReport(String state, String lastState2, long costTime) {
        try {
            EventBuilder reporter = StatisticsReporter.instance.getReporter("init_report");
            reporter.addParam("state", state);
            reporter.addParam("last_state", lastState2);
            reporter.addParam("cost_time", String.valueOf(costTime));
            reporter.setType(1);
            reporter.send();
        } catch (Throwable t) {
            // Catching Throwable keeps any error from building or sending inside the executor
            // task; mask 4 leaves the error flag to the Loggable default.
            Loggable.DefaultImpls.log$default(this, "error", t, false, 4, null);
        }
    }

    @Override // app.support.Loggable
    public void log(String text, Throwable exception, boolean error) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.DefaultImpls.log(this, text, exception, error);
    }

    @Override // app.support.Loggable
    public void logException(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.DefaultImpls.logException(this, exception);
    }

    public void logInfo(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        Loggable.DefaultImpls.logInfo(this, text);
    }
}
