/*
 * Passes each LiveData change on to a ValueConsumer and does nothing if the consumer is null.
 * ObservableValue registers it with observeForever when it has no LifecycleOwner.
 */
package app.browser.binding;

import androidx.lifecycle.Observer;

public final class ForeverObserver<T> implements Observer<T> {

  public final ObservableValue.ValueConsumer valueConsumer;

  public ForeverObserver(ObservableValue.ValueConsumer valueConsumer){
    this.valueConsumer = valueConsumer;
  }

  @Override
  public final void onChanged(T it) {
    if(this.valueConsumer != null) {
      this.valueConsumer.accept(it);
    }
  }
}
