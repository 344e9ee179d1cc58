/*
 * Builds the log line only when invoked, reading the session id from the kept builder at that
 * moment rather than when the lambda is made.
 */
package app.sdk.core.analysis.event;

import analytics.event.connect.ConnectLogBuilder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log message: an overview record was opened for its session.
 */
public final class ConnectLogSender extends Lambda<Object> implements Function0<Object> {
    public final ConnectLogBuilder builder;

    public ConnectLogSender(ConnectLogBuilder builder) {
        super(0);
        this.builder = builder;
    }

    @Override
    public final Object invoke() {
        // stringPlus turns a null session id into the text "null" instead of throwing.
        return Intrinsics.stringPlus("log connection overview start session=", this.builder.sessionId);
    }
}
