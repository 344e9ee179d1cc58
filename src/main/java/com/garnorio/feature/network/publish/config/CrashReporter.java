package com.garnorio.feature.network.publish.config;

/**
 * Receives the errors the network layer reports.
 */
public interface CrashReporter {
    void report(String desc);

    void report(Throwable throwable, String desc);

    void report(Throwable throwable);
}
