/*
 * Lazy log message reporting a protect result. String.format's %b turns the flag into "true" or
 * "false", giving for example "protected using protectFromVPN result: true ".
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProtectResultLog extends Lambda implements Function0 {
    public final boolean obfMode;

    public ProtectResultLog(boolean obfMode) {
        super(0);
        this.obfMode = obfMode;
    }

    @Override
    public Object invoke() {
        String format = String.format("protected using protectFromVPN result: %b ", new Object[]{Boolean.valueOf(this.obfMode)});
        return format;
    }
}
