/*
 * Pairs a fixed event name with a listener, so each emitted value reaches that listener tagged
 * with the name; a null name, listener or value is rejected.
 */
package app.view.events;

import kotlin.jvm.internal.Intrinsics;

public final class ViewEvent {
    public final String eventName;
    public final ViewEventListener listener;

    public ViewEvent(String mEvent, ViewEventListener mViewEventListener) {
        Intrinsics.checkNotNullParameter(mEvent, "mEvent");
        Intrinsics.checkNotNullParameter(mViewEventListener, "mViewEventListener");
        this.eventName = mEvent;
        this.listener = mViewEventListener;
    }

    public final void emit(Object value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.listener.onViewEvent(this.eventName, value);
    }
}
