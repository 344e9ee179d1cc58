package ui.selection;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * View 可见性快捷扩展
 *
 * 职责：
 * - 提供 show、hide、gone 链式辅助方法
 * - 返回 receiver 支持链式调用
 */
public final class ViewVisibilityKt {

  /**
   * 显示 View
   *
   * @param receiver 目标 View
   * @return 目标 View（支持链式调用）
   */
  public static final View show(View receiver) {
    Intrinsics.checkParameterIsNotNull(receiver, "$this$show");
    // Each helper calls setVisibility only when the view is not already in that state.
    if (receiver.getVisibility() != View.VISIBLE) {
      receiver.setVisibility(View.VISIBLE);
    }
    return receiver;
  }

  /**
   * 隐藏 View（占位空间保留）
   *
   * @param receiver 目标 View
   * @return 目标 View（支持链式调用）
   */
  public static final View hide(View receiver) {
    Intrinsics.checkParameterIsNotNull(receiver, "$this$hide");
    if (receiver.getVisibility() != View.INVISIBLE) {
      receiver.setVisibility(View.INVISIBLE);
    }
    return receiver;
  }

  /**
   * 移除 View（占位空间移除）
   *
   * @param receiver 目标 View
   * @return 目标 View（支持链式调用）
   */
  public static final View gone(View receiver) {
    Intrinsics.checkParameterIsNotNull(receiver, "$this$gone");
    if (receiver.getVisibility() != View.GONE) {
      receiver.setVisibility(View.GONE);
    }
    return receiver;
  }
}
