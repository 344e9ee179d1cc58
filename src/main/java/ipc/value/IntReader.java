/*
 * Returns the int stored under leb_ipc_value, boxed, or 0 if it is absent.
 */
package ipc.value;

import android.os.Bundle;

public class IntReader implements VpnStatusCallback {
    @Override
    public Object read(Bundle bundle) {
        return bundle.getInt("leb_ipc_value");
    }
}
