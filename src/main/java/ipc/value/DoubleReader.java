/*
 * Returns the double stored under leb_ipc_value, boxed, or 0.0 if it is absent.
 */
package ipc.value;

import android.os.Bundle;

public class DoubleReader implements VpnStatusCallback {
    @Override
    public Object read(Bundle bundle) {
        return bundle.getDouble("leb_ipc_value");
    }
}
