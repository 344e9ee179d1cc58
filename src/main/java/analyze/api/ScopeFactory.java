package analyze.api;

import lkcm.lkcD.lkcj.lkct_2;

import lkcn.lkch.lkdq;
import lkcn.lkch.lkdr;
import lkcn.lkch.lkds;
import lkcn.lkch.lked;

public final class ScopeFactory extends lkct_2<lkdr> implements lkcm.lkcD.lkci.lkcg<lkdr> {
  public static final ScopeFactory INSTANCE = new ScopeFactory();

  @Override
  public final lkdr invoke() {
    return lkds.lkcg(lked.lkci().plus(new lkdq("analyze_scope")).plus(CoroutineLauncher.getCoroutineScope(CoroutineLauncher.INSTANCE)));
  }

  public ScopeFactory() {
    super(0);
  }
}
