/*
 * Stateless helpers reached through the shared instance: one enables item icons on an appcompat
 * MenuBuilder, the other reads the platform status bar height.
 */
package ui.menu;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import kotlin.jvm.internal.Intrinsics;

/**
 * 菜单辅助工具类
 *
 * 职责：
 * - 提供菜单图标显示功能
 * - 计算状态栏高度
 */
public final class MenuHelper {

  public static final MenuHelper instance = new MenuHelper();

  /**
   * 显示菜单中的可选图标
   *
   * @param menu 菜单对象
   */
  @SuppressLint("RestrictedApi")
  public final void showOptionalIcons(Menu menu) {
    Intrinsics.checkParameterIsNotNull(menu, "menu");

    // 仅对 MenuBuilder 执行操作，其他类型菜单直接返回
    if (menu instanceof MenuBuilder) {
      ((MenuBuilder) menu).setOptionalIconsVisible(true);
    }
  }

  /**
   * 获取状态栏高度
   *
   * @param resources 资源对象
   * @return 状态栏高度（像素）
   */
  public final int getStatusBarHeight(Resources resources) {
    Intrinsics.checkParameterIsNotNull(resources, "resources");

    // getIdentifier returns 0 when no such dimension exists, so the height then falls back to 0.
    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    return resourceId > 0 ? resources.getDimensionPixelOffset(resourceId) : 0;
  }
}
