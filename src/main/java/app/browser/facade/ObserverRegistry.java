/*
 * Registration point where event observers and fragment attach listeners are added.
 */
package app.browser.facade;

public abstract interface ObserverRegistry {
  public abstract void registerObserver(EventObserver observer);

  public abstract void registerFragmentAttachListener(BrowserFragmentAttachListener listener);
}
