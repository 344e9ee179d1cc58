/*
 * When invoked, builds the scope that CoroutineLauncher holds lazily. It runs on the main
 * dispatcher, is named analyze_scope and has the launcher's supervisor job as parent, so
 * cancelling that job cancels everything launched in it.
 */
package analyze.api;

import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class ScopeFactory extends Lambda<CoroutineScope> implements kotlin.jvm.functions.Function0<CoroutineScope> {
  public static final ScopeFactory INSTANCE = new ScopeFactory();

  @Override
  public final CoroutineScope invoke() {
    return CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(new CoroutineName("analyze_scope")).plus(CoroutineLauncher.getCoroutineScope(CoroutineLauncher.INSTANCE)));
  }

  public ScopeFactory() {
    super(0);
  }
}
