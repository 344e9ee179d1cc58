/*
 * Creates a new single-thread executor on each invoke and wraps it as a coroutine dispatcher, so
 * coroutines sent to it run one at a time on that thread. ConfigStore calls it through a lazy, so
 * there it runs at most once.
 */
package app.connection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public final class ConfigStore$ExecutorProvider extends Lambda<CoroutineDispatcher> implements Function0<CoroutineDispatcher> {
   public static final ConfigStore$ExecutorProvider INSTANCE = new ConfigStore$ExecutorProvider();

   public ConfigStore$ExecutorProvider() {
      super(0);
   }

   @Override
   public final CoroutineDispatcher invoke() {
      ExecutorService service = Executors.newSingleThreadExecutor();
      Intrinsics.checkNotNullExpressionValue(service, "newSingleThreadExecutor()");
      return ExecutorsKt.from(service);
   }
}
