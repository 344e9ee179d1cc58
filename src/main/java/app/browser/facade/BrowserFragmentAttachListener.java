/*
 * Callback interface that receives a BrowserFragmentCallback once a fragment attaches.
 */
package app.browser.facade;

public interface BrowserFragmentAttachListener {
  public abstract void onFragmentAttached(BrowserFragmentCallback listener);
}
