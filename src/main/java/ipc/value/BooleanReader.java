/*
 * Returns the boolean stored under leb_ipc_value, boxed, or false if it is absent.
 */
package ipc.value;

import android.os.Bundle;

public class BooleanReader implements VpnStatusCallback {
    @Override
    public Object read(Bundle bundle) {
        return bundle.getBoolean("leb_ipc_value");
    }
}
