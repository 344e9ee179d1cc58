package app.analytics;

public final class InitReportRunnable implements Runnable {
    public final String state;
    public final long costTime;

    @Override
    public final void run() {
        InitReporter reporter = InitReporter.INSTANCE;
        // lastState is read when the task runs, not when it was posted.
        reporter.sendInitReport(this.state, InitReporter.lastState, this.costTime);
    }

    public InitReportRunnable(String state, long costTime) {
        this.state = state;
        this.costTime = costTime;
    }
}
