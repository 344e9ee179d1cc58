/*
 * Extends ObservableValue for values tied to an Android View. It wraps a view-aware supplier and
 * consumer in the plain ObservableValue callbacks, each closing over the view. That lets the base
 * class seed and observe the value without knowing about the view. The view is kept for later
 * reads through getView.
 */
package app.browser.binding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ViewObservableValue<V extends View, T> extends ObservableValue<T> {

    public interface ViewValueSupplier<V extends View, T> {

        T provide(V view);
    }

    public interface ViewValueConsumer<V extends View, T> {

        void accept(V view, T value);
    }

    public final V view;

    // Each set bit in defaultsMask replaces the matching argument with null.
    public ViewObservableValue(View view, Object initValue, LifecycleOwner lifecycleOwner,
                               ViewValueConsumer valueConsumer, ViewValueSupplier valueSupplier,
                               int defaultsMask, DefaultConstructorMarker marker) {
        // The mask can only drop the consumer and supplier, through bits 8 and 0x10. The view,
        // initValue and owner are passed on unchanged.
        this((V) view, (T) initValue, lifecycleOwner, (defaultsMask & 8) != 0 ? null : valueConsumer,
                (defaultsMask & 0x10) != 0 ? null : valueSupplier);
    }

    public final V getView() {
        return this.view;
    }


    public ViewObservableValue(V view,
                               T initValue, LifecycleOwner lifecycleOwner, ViewValueConsumer<V, T> valueConsumer,
                               ViewValueSupplier<V, T> valueSupplier) {
        super(lifecycleOwner, initValue, new ValueSupplier<T>() {
            @Override
            public T provide() {
                return valueSupplier != null ? valueSupplier.provide(view) : null;
            }
        }, new ValueConsumer<T>() {
            @Override
            public void accept(T it) {
                if (valueConsumer != null) {
                    valueConsumer.accept(view, it);
                }
            }
        });
        // This check runs after super returns, so the wrapped supplier may already have been
        // called with the view before it.
        Intrinsics.checkParameterIsNotNull(view, "view");

        this.view = view;
    }


}
