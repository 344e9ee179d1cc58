package sdk.storage.upload;

import java.util.Map;

/**
 * Writes the sharing attribution ("pub", "subpub") into a copied APK before it is shared, so the
 * install it leads to can be attributed (app/share/ShareHelper).
 */
public interface FileUploader {
    /**
     * Writes params into the file at path under the block id code. With replace false, a file
     * that already carries params keeps them. callback may be null.
     */
    void upload(int code, String path, Map<String, String> params, boolean replace, Runnable callback);
}
