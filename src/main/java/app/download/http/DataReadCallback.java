/*
 * Receives the byte count of each read and a flag saying whether that read counts as cache.
 */
package app.download.http;

public interface DataReadCallback {
    void onRead(int length, boolean isCache);
}
