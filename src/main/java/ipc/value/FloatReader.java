/*
 * Returns the float stored under leb_ipc_value, boxed, or 0.0 if it is absent.
 */
package ipc.value;

import android.os.Bundle;

public class FloatReader implements VpnStatusCallback {
    @Override
    public Object read(Bundle bundle) {
        return bundle.getFloat("leb_ipc_value");
    }
}
