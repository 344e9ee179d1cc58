/*
 * Holds one value in a MutableLiveData and calls an optional consumer when it changes. The
 * constructor first seeds the value from initValue or, when that is null, from a supplier. It then
 * registers an observer, bound to the lifecycle owner if one is given and otherwise for as long as
 * the LiveData lives. getValue and setValue read and write that same LiveData, so writes reach the
 * consumer through the registered observer.
 */
package app.browser.binding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ObservableValue<T> {

    public interface ValueConsumer<T> {

        void accept(T value);
    }


    public final MutableLiveData<T> liveData = new MutableLiveData<>();

    public final T getValue() {
        return liveData.getValue();
    }

    public final void setValue(T value) {
        liveData.setValue(value);
    }

    public interface ValueSupplier<T> {

        T provide();

    }

    public ObservableValue(final LifecycleOwner lifecycleOwner,
                           T initValue, final ValueSupplier<T> valueSupplier,
                           final ValueConsumer<T> valueConsumer) {

        // A null initValue counts as absent. The supplier's result is stored, but the consumer is
        // not called directly here.
        if (initValue == null) {
            if (valueSupplier != null) {
                liveData.setValue(valueSupplier.provide());
            }
        } else {
            liveData.setValue(initValue);
            if (valueConsumer != null) {
                valueConsumer.accept(initValue);
            }
        }

        if (lifecycleOwner != null) {
            liveData.observe(lifecycleOwner, new OwnerObserver(valueConsumer));
        } else {
            liveData.observeForever(new ForeverObserver(valueConsumer));
        }
    }

    // Each set bit in defaultsMask replaces the matching argument with null.
    public ObservableValue(LifecycleOwner lifecycleOwner, Object initValue, ValueSupplier valueSupplier,
                           ValueConsumer valueConsumer, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? null : lifecycleOwner, (T) ((defaultsMask & 2) != 0 ? null : initValue),
                (defaultsMask & 4) != 0 ? null : valueSupplier, (defaultsMask & 8) != 0 ? null : valueConsumer);
    }

    public ObservableValue() {
        // Mask 15 sets all four bits, so every argument becomes null. Nothing is stored, and an
        // observer with no consumer is registered forever.
        this(null, null, null, null, 15, null);
    }


}
