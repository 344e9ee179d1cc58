/*
 * Carries one init-state transition (the new state, the state before it and the elapsed
 * milliseconds) so InitReporter.sendInitReport can send it later on an executor thread.
 */
package app.analytics;

public final class InitReportRunnable implements Runnable {
    public final String state;
    public final String lastState;
    public final long costTime;

    @Override
    public final void run() {
        InitReporter reporter = InitReporter.INSTANCE;
        reporter.sendInitReport(this.state, this.lastState, this.costTime);
    }

    /**
     * Values are captured at construction, so later changes to InitReporter's static state do not
     * alter a queued report.
     */
    public InitReportRunnable(String state, String lastState, long costTime) {
        this.state = state;
        this.lastState = lastState;
        this.costTime = costTime;
    }
}
