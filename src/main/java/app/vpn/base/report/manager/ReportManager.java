package app.vpn.base.report.manager;

import app.core.StatisticsReporter;

/**
 * Reports the device's life events.
 */
public final class ReportManager {
    public static final ReportManager INSTANCE = new ReportManager();

    /**
     * The device registration succeeded.
     */
    public final void reportRegister() {
        StatisticsReporter.instance.getReporter("register").send();
    }
}
