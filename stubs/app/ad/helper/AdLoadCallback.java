// Stand-in for the in-house ad mediation SDK: the result of a rewarded-ad load.
package app.ad.helper;

public interface AdLoadCallback {

    void onResult(boolean success);
}
