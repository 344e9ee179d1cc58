/*
 * Function0 singleton that always returns the fixed text "on connect api". It reads no state, so
 * one shared instance serves every caller.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectApiTask$message extends Lambda implements Function0 {
    public static final ConnectApiTask$message instance = new ConnectApiTask$message();

    public ConnectApiTask$message() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "on connect api";
    }
}
