package app.view.events;

import runtime.jvm.checks.NullChecks;

public final class ViewEvent {
    public final String eventName;
    public final ViewEventListener listener;

    public ViewEvent(String mEvent, ViewEventListener mViewEventListener) {
        NullChecks.checkParameterNotNull(mEvent, "mEvent");
        NullChecks.checkParameterNotNull(mViewEventListener, "mViewEventListener");
        this.eventName = mEvent;
        this.listener = mViewEventListener;
    }

    public final void emit(Object value) {
        // A null value fails here, so the listener never receives null through emit.
        NullChecks.checkParameterNotNull(value, "value");
        // Every emission carries this event's fixed name.
        this.listener.onViewEvent(this.eventName, value);
    }
}
