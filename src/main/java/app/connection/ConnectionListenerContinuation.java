/*
 * Runs as a coroutine body that hands a ServerResultCallback to
 * ConnectionRepository.setAdsRepository and completes with Unit without suspending. create and
 * invoke each build a fresh copy holding the same repository and listener, and invoke starts that
 * copy at once.
 */
package app.connection;

import com.miderex.sdk.exposed.ServerResultCallback;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   f = "ConnectionRepository.kt",
   l = {},
   m = "invokeSuspend",
   c = "com.miderex.sdk.ConnectionRepository$registerConnectionListener$1"
)
public final class ConnectionListenerContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ConnectionRepository repository;
   public final ServerResultCallback listener;

   public ConnectionListenerContinuation(ConnectionRepository repository, ServerResultCallback listener, Continuation<? super ConnectionListenerContinuation> completion) {
      super(2, (Continuation) completion);
      this.repository = repository;
      this.listener = listener;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      // The value argument is ignored; only the captured repository and listener carry over.
      return (Continuation<Unit>) (Continuation) new ConnectionListenerContinuation(this.repository, this.listener, (Continuation) completion);
   }

   @Override
   public Object invoke(Object scope, Object completion) {
      return new ConnectionListenerContinuation(this.repository, this.listener, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // A failed result is rethrown here, before the repository is touched, so a failed start
      // never registers the listener.
      ResultKt.throwOnFailure(result);
      this.repository.setAdsRepository(this.listener);
      return Unit.INSTANCE;
   }
}
