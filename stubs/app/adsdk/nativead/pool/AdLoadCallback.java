// Stand-in for the in-house ad mediation SDK: the result of a native pool load.
package app.adsdk.nativead.pool;

public interface AdLoadCallback {

    void onLoadResult(boolean success);
}
