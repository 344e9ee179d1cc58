/*
 * Shared factory that returns a new LinkedHashSet of initial capacity 1 on each call, so each host
 * name gets its own insertion-ordered address set.
 */
package dns;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HostsFileSetFactory extends Lambda implements Function0 {
    public static final HostsFileSetFactory INSTANCE = new HostsFileSetFactory();

    public HostsFileSetFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new LinkedHashSet<>(1);
    }
}
