/*
 * Message lambda for the sampling decision. It holds the type and the outcome and formats them
 * only when invoke is called.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShouldLogMessage extends Lambda<Object> implements Function0<Object> {
    public final String type;
    public final boolean sendable;

    public ShouldLogMessage(String type, boolean sendable) {
        super(0);
        this.type = type;
        this.sendable = sendable;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        // For type "apiCall" with sendable true this gives "type=apiCall log was sendable"; with
        // false it ends in "forbid".
        return new StringBuilder().append("type=").append(type).append(" log was ")
                .append(sendable ? "sendable" : "forbid").toString();
    }
}
