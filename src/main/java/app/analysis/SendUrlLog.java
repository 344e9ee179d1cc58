/*
 * Supplies the debug message "send url 2 server=" followed by the url fixed at construction,
 * building the string anew on each invoke.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

public final class SendUrlLog extends Lambda<String> implements Function0<String> {

    @NotNull
    public final String url;

    public SendUrlLog(@NotNull String str) {
        super(0);
        this.url = str;
    }

    @NotNull
    @Override
    public String invoke() {
        return Intrinsics.stringPlus("send url 2 server=", this.url);
    }
}
