/*
 * Empty marker type whose implementers can be passed to ObserverRegistry.registerObserver.
 */
package app.browser.facade;

public abstract interface EventObserver {
}
