/*
 * Returns the Serializable stored under leb_ipc_value, or null if it is absent.
 */
package ipc.value;

import android.os.Bundle;

public class SerializableReader implements VpnStatusCallback {
    @Override
    public Object read(Bundle bundle) {
        return bundle.getSerializable("leb_ipc_value");
    }
}
