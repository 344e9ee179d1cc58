/*
 * Passes each LiveData change on to a ValueConsumer and ignores it when the consumer is null.
 * ObservableValue uses it when a LifecycleOwner is supplied.
 */
package app.browser.binding;

import androidx.lifecycle.Observer;

public final class OwnerObserver<T> implements Observer<T> {

  public final ObservableValue.ValueConsumer valueConsumer;

  public OwnerObserver(ObservableValue.ValueConsumer valueConsumer){
    this.valueConsumer = valueConsumer;
  }

  @Override
  public final void onChanged(T it) {
    if(this.valueConsumer != null) {
      this.valueConsumer.accept(it);
    }
  }
}
