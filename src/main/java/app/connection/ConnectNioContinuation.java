/*
 * Holds the suspended state of TestPingRepository.nioPing between resumptions: savedState, result
 * and label carry its progress, and invokeSuspend records the resumed result, sets the top bit of
 * label and calls nioPing again with this object.
 */
package app.connection;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
   f = "TestPingRepository.kt",
   l = {105},
   m = "connectNIO",
   c = "com.miderex.sdk.TestPingRepository"
)
public final class ConnectNioContinuation extends ContinuationImpl {
   public Object savedState;
   public Object result;
   public int label;
   public final TestPingRepository repository;

   public ConnectNioContinuation(TestPingRepository repository, Continuation<? super ConnectNioContinuation> completion) {
      super((Continuation) completion);
      this.repository = repository;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.repository.nioPing(null, 0, this);
   }
}
