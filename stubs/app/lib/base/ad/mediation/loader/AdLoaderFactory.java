// Stand-in for the in-house ad mediation SDK: the loader factory as the About screen sees it.
package app.lib.base.ad.mediation.loader;

/**
 * The loader factory as the About screen sees it (reload the mediation config, read its version).
 */
public interface AdLoaderFactory {

    void reload();

    String getVersion();
}
