/*
 * Function0 singleton that gives "changeVpn analysis thread id=" followed by the invoking thread's
 * id, for example "changeVpn analysis thread id=12" on thread 12.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChangeVpnTask$threadId extends Lambda implements Function0 {
    public static final ChangeVpnTask$threadId instance = new ChangeVpnTask$threadId();

    public ChangeVpnTask$threadId() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Intrinsics.stringPlus("changeVpn analysis thread id=", Thread.currentThread().getId());
    }
}
