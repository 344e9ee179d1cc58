/*
 * Launches coroutines on one shared scope that is built lazily on first use. ScopeFactory builds
 * that scope on the main dispatcher, with the static supervisor job as its parent, so a failing
 * child does not cancel its siblings. launchDefault fills in default arguments before delegating
 * to launch.
 */
package analyze.api;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public final class CoroutineLauncher {
  /**
   * ScopeFactory does not run until getLazyScope first asks for the value. By then class
   * initialisation has finished, so the supervisor job declared further down is already set.
   */
  public static final kotlin.Lazy scopeLazy = kotlin.LazyKt.lazy(ScopeFactory.INSTANCE);

  public static final CoroutineLauncher INSTANCE = new CoroutineLauncher();

  public final Job launch(
      final kotlin.coroutines.CoroutineContext context,
      final CoroutineStart start,
      final Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super Unit>, ? extends Object> block) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(start, "start");
    Intrinsics.checkParameterIsNotNull(block, "block");
    CoroutineScope scope;
    scope = getLazyScope();
    // The new coroutine becomes a child of the scope's supervisor job, unless the given context
    // carries its own Job.
    return kotlinx.coroutines.BuildersKt.launch(scope, context, start, block);
  }

  /**
   * This job has no parent, and it is the parent job of the lazily built scope.
   */
  public static final CompletableJob scope = SupervisorKt.SupervisorJob(null);

  public final CoroutineScope getLazyScope() {
    return (CoroutineScope) CoroutineLauncher.scopeLazy.getValue();
  }

  /**
   * Ignores its argument and always returns the shared supervisor job.
   */
  public static final CompletableJob getCoroutineScope(final CoroutineLauncher launcher) {
    return scope;
  }

  // Bit 1 of mask selects the default context, bit 2 the default start.
  public static Job launchDefault(
      final CoroutineLauncher launcher,
      kotlin.coroutines.CoroutineContext context,
      CoroutineStart start,
      final Function2 block,
      final int mask,
      final Object marker) {
    // For example, mask 3 replaces both arguments, while mask 2 keeps the given context and uses
    // CoroutineStart.DEFAULT.
    if ((mask & 1) != 0) context = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
    if ((mask & 2) != 0) start = CoroutineStart.DEFAULT;
    return launcher.launch(context, start, block);
  }

}
