/*
 * Holds the network layer's settings, fixed once built. The Builder takes the app name in its
 * constructor and the rest through chained setters; build copies them into final fields.
 */
package com.garnorio.feature.network.publish.config;

/**
 * The app network layer's settings: the app name it reports, where its errors go, who supplies the
 * public request parameters, and the developer's debug bucket (0 when none).
 */
public final class AppNetConfig {
    public final String appName;
    public final CrashReporter crashReporter;
    public final ParamProvider paramProvider;
    public final int debugBucketId;

    private AppNetConfig(Builder builder) {
        appName = builder.appName;
        crashReporter = builder.crashReporter;
        paramProvider = builder.paramProvider;
        debugBucketId = builder.debugBucketId;
    }

    public static final class Builder {
        /**
         * The app name is the only value the builder needs up front.
         */
        private final String appName;
        /**
         * Settings that are never configured stay null, or 0 for the bucket id.
         */
        private CrashReporter crashReporter;
        private ParamProvider paramProvider;
        private int debugBucketId;

        public Builder(String appName) {
            this.appName = appName;
        }

        public Builder configCrashReporter(CrashReporter crashReporter) {
            this.crashReporter = crashReporter;
            return this;
        }

        public Builder configParamProvider(ParamProvider paramProvider) {
            this.paramProvider = paramProvider;
            return this;
        }

        public Builder debugBucketID(int debugBucketId) {
            this.debugBucketId = debugBucketId;
            return this;
        }

        /**
         * The built config keeps its values even if the builder is changed or built again
         * afterwards.
         */
        public AppNetConfig build() {
            return new AppNetConfig(this);
        }
    }
}
