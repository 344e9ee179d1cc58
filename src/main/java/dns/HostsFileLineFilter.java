/*
 * Predicate that keeps only non-empty tokens, used to drop the empty strings produced when a line
 * is split on repeated spaces or tabs.
 */
package dns;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HostsFileLineFilter extends Lambda implements Function1 {
    public static final HostsFileLineFilter INSTANCE = new HostsFileLineFilter();

    public HostsFileLineFilter() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        String it = (String) value;
        Intrinsics.checkNotNullParameter(it, "it");
        // Example: "a  b" splits into "a", "", "b", and the middle token is rejected.
        return it.length() > 0;
    }
}
