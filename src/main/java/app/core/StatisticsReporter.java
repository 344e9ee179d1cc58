/*
 * Configures the log upload service with a host and path, hands out event builders by event code,
 * and triggers a log report. The host comes from a system property with a fixed fallback.
 */
package app.core;

import app.core.module.config.service.EventLogger;
import app.vpn.sdk.log.upload.LogApi;
import app.vpn.sdk.log.upload.LogRequest;
import app.vpn.sdk.stats.api.EventBuilder;
import app.vpn.sdk.stats.proxy.AnalyticsEventFactory;

import kotlin.jvm.internal.Intrinsics;

public final class StatisticsReporter {
    public static final StatisticsReporter instance = new StatisticsReporter();
    /**
     * Alias of the same object as instance.
     */
    public static final StatisticsReporter INSTANCE = instance;

    public final String getLogUrl() {
        // The fallback is used only when the property is not set.
        return System.getProperty("app.server.local", "https://logs.example");
    }

    public final String getLogPath() {
        return "/api/log/addlogs";
    }

    public final void reportLogs() {
        // Debug off and upload enabled; the built request is handed to the LogApi service obtained
        // from EventLogger.
        LogRequest.Builder builder = new LogRequest.Builder();
        builder.setDebug(false);
        builder.setHost(getLogUrl());
        builder.setPath(getLogPath());
        builder.setEnabled(true);
        LogRequest request = builder.build();
        EventLogger.get(LogApi.class).setConfig(request);
    }

    public final EventBuilder getReporter(String eventCode) {
        Intrinsics.checkNotNullParameter(eventCode, "eventCode");
        EventBuilder reporter = AnalyticsEventFactory.getReporter(eventCode);
        // Throws NullPointerException if the factory returns null for the code.
        Intrinsics.checkNotNullExpressionValue(reporter, "StatisticsProxy.getReporter(eventCode)");
        return reporter;
    }

    public final void reportStartup() {
        EventLogger.get(LogApi.class).report();
    }
}
