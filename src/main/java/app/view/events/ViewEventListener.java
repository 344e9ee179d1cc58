/*
 * Receiver of named view events, given the event name and its emitted value.
 */
package app.view.events;

public interface ViewEventListener {
    void onViewEvent(String eventName, Object value);
}
