/*
 * Returns the string stored under leb_ipc_value, or null if it is absent.
 */
package ipc.value;

import android.os.Bundle;

public class StringReader2 implements VpnStatusCallback {
    @Override
    public Object read(Bundle bundle) {
        return bundle.getString("leb_ipc_value");
    }
}
