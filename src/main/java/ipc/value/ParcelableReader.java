/*
 * Returns the Parcelable stored under leb_ipc_value, or null if it is absent.
 */
package ipc.value;

import android.os.Bundle;

public class ParcelableReader implements VpnStatusCallback {
    @Override
    public Object read(Bundle bundle) {
        return bundle.getParcelable("leb_ipc_value");
    }
}
