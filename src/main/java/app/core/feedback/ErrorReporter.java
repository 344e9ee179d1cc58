/*
 * Meets the network layer's crash reporting interface by writing each error to the app log and
 * nothing more.
 */
package app.core.feedback;

import com.garnorio.feature.network.publish.config.CrashReporter;

import app.vpn.core.common.AppLogger;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorReporter implements CrashReporter {
    @Override // com.garnorio.feature.network.publish.config.CrashReporter
    public void report(String desc) {
        Intrinsics.checkNotNullParameter(desc, "desc");
        AppLogger.log("on error, desc=" + desc);
    }

    @Override // com.garnorio.feature.network.publish.config.CrashReporter
    public void report(Throwable throwable, String desc) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        AppLogger.log("on error=" + throwable + " desc=" + desc);
    }

    @Override // com.garnorio.feature.network.publish.config.CrashReporter
    public void report(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        AppLogger.log("on error=" + throwable);
    }
}
