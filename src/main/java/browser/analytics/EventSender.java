/*
 * Contract for handing an event name and its string parameters to a sender.
 */
package browser.analytics;

import java.util.Map;

public interface EventSender {
  public abstract void send(final String eventName, final Map<String, String> params);
}
