/*
 * Returns the long stored under leb_ipc_value, boxed, or 0 if it is absent.
 */
package ipc.value;

import android.os.Bundle;

public class LongReader implements VpnStatusCallback {
    @Override
    public Object read(Bundle bundle) {
        return bundle.getLong("leb_ipc_value");
    }
}
