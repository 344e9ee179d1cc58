/*
 * Deferred log text that describes a remote port and a list of package names; the string is
 * assembled only when invoke runs.
 */
package app.proxy.qos2;

import app.shared.core.util.StringTransform;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RemotePortDescriber extends Lambda implements Function0 {
    public final int port;
    public final String[] packageNames;

    public RemotePortDescriber(int port, String[] packageNames) {
        super(0);
        this.port = port;
        this.packageNames = packageNames;
    }

    @Override
    public final Object invoke() {
        // Names are joined with single spaces, no prefix or suffix, and limit -1 means no
        // truncation; each name first passes through StringTransform.
        return "remotePort:" + this.port + " isPackageName line = " + ArraysKt.joinToString(this.packageNames, " ", "", "", -1, "...", StringTransform.INSTANCE);
    }
}
