/*
 * On invoke, reports the builder's current entry count and its toJson output. Both are read at
 * invoke time, so they show the entries present then, not those present at construction.
 */
package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectStartSizeLog extends Lambda<Object> implements Function0<Object> {
    public final ConnectStartBuilder builder;

    public ConnectStartSizeLog(ConnectStartBuilder builder) {
        super(0);
        this.builder = builder;
    }

    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("map key size is ");
        sb.append(this.builder.entries.size());
        sb.append(" not in a correct state ");
        sb.append(this.builder.toJson());
        return sb.toString();
    }
}
