/*
 * Deferred log text that reports a uid and the package name resolved for it.
 */
package app.proxy.qos2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class UidPackageDescriber extends Lambda implements Function0 {
    public final Ref.ObjectRef<String> packageName;
    public final int uid;

    public UidPackageDescriber(int uid, Ref.ObjectRef<String> packageName) {
        super(0);
        this.uid = uid;
        this.packageName = packageName;
    }

    @Override
    public final Object invoke() {
        // The name is read from the shared ObjectRef when invoke runs, so it shows the latest
        // value assigned, or null if none was set.
        return "isPackageName uid=" + this.uid + " packageName=" + ((String) this.packageName.element);
    }
}
