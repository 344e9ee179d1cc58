/*
 * Contract for attaching a ViewEvent emitter to a view of type T.
 */
package app.view.events;

public interface ViewBinder<T> {
    void bind(T tView, ViewEvent emitter);
}
