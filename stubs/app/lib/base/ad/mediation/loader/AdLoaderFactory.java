// Stand-in for the in-house ad mediation SDK: the loader factory as the About screen sees it (reload the
// mediation config, read its version).
package app.lib.base.ad.mediation.loader;

public interface AdLoaderFactory {

    void reload();

    String getVersion();
}
