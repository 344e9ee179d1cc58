/*
 * Reads one value out of a bundle; IpcRouter picks an implementation by its class name.
 */
package ipc.value;

import android.os.Bundle;

public interface VpnStatusCallback {

    Object read(Bundle bundle);
}
