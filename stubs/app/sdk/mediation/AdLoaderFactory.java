// Stand-in for the in-house ad mediation SDK: the loader factory as the app's AdManager sees it.
package app.sdk.mediation;

/**
 * The loader factory as the app's AdManager sees it (hand it the mediation config).
 */
public interface AdLoaderFactory {

    void setConfig(MediationConfig config);
}
