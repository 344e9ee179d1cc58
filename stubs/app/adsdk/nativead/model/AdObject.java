// Stand-in for the in-house ad mediation SDK: the native ad the native pool hands out.
package app.adsdk.nativead.model;

/**
 * The native ad the native pool hands out (one native ad under all the names the callers import for it).
 */
public interface AdObject extends app.core.ad.nativead.AdObject, app.connect.ads.engine.base.model.nativead.AdObject {
}
