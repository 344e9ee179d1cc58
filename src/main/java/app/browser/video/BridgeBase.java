/*
 * Empty abstract base type that VideoBridge extends.
 */
package app.browser.video;

public abstract class BridgeBase {
}
