package analyze.api;

import lkcm.lkcD.lkci.lkcv_2;
import lkcm.lkcD.lkcj.lkcs_2;
import lkcm.lkcw;

import lkcn.lkch.lkdd;
import lkcn.lkch.lkdr;
import lkcn.lkch.lkdt;
import lkcn.lkch.lkeB;
import lkcn.lkch.lkfz;

public final class CoroutineLauncher {
  public static final lkcm.lkcj_2 scopeLazy = lkcm.lkcl_2.lkch(ScopeFactory.INSTANCE);

  public static final CoroutineLauncher INSTANCE = new CoroutineLauncher();

  public final lkeB launch(
      final lkcm.lkcA.lkcm_2 context,
      final lkdt start,
      final lkcv_2<? super lkdr, ? super lkcm.lkcA.lkcj_2<? super lkcw>, ? extends Object> block) {
    lkcs_2.lkcl(context, "context");
    lkcs_2.lkcl(start, "start");
    lkcs_2.lkcl(block, "block");
    lkdr scope;
    scope = getLazyScope();
    return lkcn.lkch.lkcs_2.lkci(scope, context, start, block);
  }

  public static final lkdd scope = lkfz.lkch(null, 1, null);

  public final lkdr getLazyScope() {
    return (lkdr) CoroutineLauncher.scopeLazy.getValue();
  }

  public static final lkdd getCoroutineScope(final CoroutineLauncher launcher) {
    return scope;
  }

  // Bit 1 of mask selects the default context, bit 2 the default start.
  public static lkeB launchDefault(
      final CoroutineLauncher launcher,
      lkcm.lkcA.lkcm_2 context,
      lkdt start,
      final lkcv_2 block,
      final int mask,
      final Object marker) {
    if ((mask & 1) != 0) context = lkcm.lkcA.lkcn_2.lkcj;
    if ((mask & 2) != 0) start = lkdt.DEFAULT;
    return launcher.launch(context, start, block);
  }

}
