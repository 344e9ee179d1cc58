package ui.decoration.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider 装饰基类
 *
 * 职责：
 * - 提供分隔线绘制的通用框架
 * - 子类决定具体的分隔线样式实现
 *
 * 设计要点：
 * - onDraw 由子类实现具体的分隔线绘制
 * - 间距和 Drawable 由构造函数注入
 */
public abstract class DividerDecoration {

  /** 分隔线 Drawable */
  public final Drawable drawable;

  /** 水平间距（px） */
  public final int horizontalSpace;

  /** 垂直间距（px） */
  public final int verticalSpace;

  /**
   * 构造函数
   *
   * @param horizontalSpace 水平方向项目偏移
   * @param verticalSpace 垂直方向项目偏移
   * @param drawable 分隔线 Drawable
   */
  public DividerDecoration(int horizontalSpace, int verticalSpace, Drawable drawable) {
    // Pixel values. The subclass uses them both as item offsets and as the size of the gap where
    // the divider is drawn.
    this.horizontalSpace = horizontalSpace;
    this.verticalSpace = verticalSpace;
    // May be null. The subclass then still reserves the offsets but draws nothing.
    this.drawable = drawable;
  }

  /**
   * 计算项目偏移（由子类实现）
   *
   * @param outRect 输出矩形
   * @param view 项目视图
   * @param parent 父 RecyclerView
   * @param state RecyclerView 状态
   */
  public abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);

  /**
   * 绘制分隔线（由子类实现）
   *
   * @param canvas 画布
   * @param parent 父 RecyclerView
   * @param state RecyclerView 状态
   */
  public abstract void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state);

  /**
   * @return 分隔线 Drawable
   */
  public final Drawable getDrawable() {
    return drawable;
  }

  /**
   * @return 水平间距
   */
  public final int getHorizontalSpace() {
    return horizontalSpace;
  }

  /**
   * @return 垂直间距
   */
  public final int getVerticalSpace() {
    return verticalSpace;
  }
}
