/*
 * Reserves space around the items of a RecyclerView driven by a LinearLayoutManager and paints
 * dividers into the gaps. getItemOffsets and onDraw forward to applyOffsets and drawDividers,
 * which read the orientation from the layout manager and use the spacing and drawable held by
 * DividerDecoration. A null drawable still yields offsets but no painting.
 */
package ui.decoration.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Divider 装饰视图
 */

public final class DividerItemDecoration extends DividerDecoration {

  public DividerItemDecoration(int horizontalSpace, int verticalSpace, Drawable drawable) {
    super(horizontalSpace, verticalSpace, drawable);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    applyOffsets(outRect, view, parent, state);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    drawDividers(c, parent, state);
  }

  public void applyOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    Intrinsics.checkParameterIsNotNull(outRect, "outRect");
    Intrinsics.checkParameterIsNotNull(view, "view");
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    Intrinsics.checkParameterIsNotNull(state, "state");

    // Adapter position of this child, compared with the last index so that only the final item
    // gets the trailing edge.
    int position = parent.getChildAdapterPosition(view);
    // Any layout manager that is not a LinearLayoutManager fails this cast, and a missing one
    // throws.
    LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
    if (layoutManager == null) {
      Intrinsics.throwNpe();
    }
    // In a vertical list every item gets top, left and right space, and only the last item also
    // gets bottom space, so gaps between items are not doubled. Horizontal lists mirror this, with
    // the last item getting right space instead.
    if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
      if (position == layoutManager.getItemCount() - 1) {
        outRect.bottom = getVerticalSpace();
      }
      outRect.top = getVerticalSpace();
      outRect.left = getHorizontalSpace();
      outRect.right = getHorizontalSpace();
      return;
    }
    if (position == layoutManager.getItemCount() - 1) {
      outRect.right = getHorizontalSpace();
    }
    outRect.top = getVerticalSpace();
    outRect.left = getHorizontalSpace();
    outRect.bottom = getVerticalSpace();
  }

  public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
    Intrinsics.checkParameterIsNotNull(c, "c");
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    Intrinsics.checkParameterIsNotNull(state, "state");

    LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
    // A null drawable ends drawing before the layout manager is checked.
    if (getDrawable() == null) {
      return;
    }
    if (layoutManager == null) {
      Intrinsics.throwNpe();
    }
    if (layoutManager.getChildCount() == 0) {
      return;
    }
    // This counts attached child views, not adapter items. The loop stops at count - 1, so a
    // divider follows each visible child except the last one on screen.
    int count = parent.getChildCount();
    int w = getDrawable().getIntrinsicWidth();
    int h = getDrawable().getIntrinsicHeight();
    if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
      for (int i = 0; i < count - 1; i++) {
        View child = parent.getChildAt(i);
        // The box spans the parent width minus the left decoration width on both sides and covers
        // the verticalSpace gap just under the child.
        int left = layoutManager.getLeftDecorationWidth(child);
        int right = parent.getWidth() - layoutManager.getLeftDecorationWidth(child);
        Intrinsics.checkExpressionValueIsNotNull(child, "child");
        int top = child.getBottom();
        int bottom = top + getVerticalSpace();
        int width = right - left;
        int height = bottom - top;
        // A drawable without a positive intrinsic size, such as -1, is simply stretched over the
        // whole box.
        if (w > 0 && h > 0) {
          float scale;
          float dx;
          float dy;
          // Here the drawable is scaled to cover the box, keeping its aspect ratio and centred, so
          // it may overflow one side. Example: box 1000 x 10, drawable 100 x 4: 100*10 = 1000 is
          // not above 1000*4 = 4000, so scale = 10 and dy = (10 - 40) * 0.5 = -15. The drawable is
          // drawn 1000 x 40, starting 15 px above the child's bottom.
          if (w * height > width * h) {
            float scale2 = height;
            scale = scale2 / h;
            dx = (width - (w * scale)) * 0.5f;
            dy = 0.0f;
          } else {
            float scale3 = width;
            scale = scale3 / w;
            dx = 0.0f;
            dy = (height - (h * scale)) * 0.5f;
          }
          top += (int) dy;
          bottom = top + ((int) (h * scale));
          left += (int) dx;
          right = left + ((int) (w * scale));
        }
        getDrawable().setBounds(left, top, right, bottom);
        getDrawable().draw(c);
      }
      return;
    }
    // Horizontal lists put the box in the horizontalSpace gap right of each child, trimmed by the
    // top decoration height at both ends.
    for (int i = 0; i < count - 1; i++) {
      View child = parent.getChildAt(i);
      Intrinsics.checkExpressionValueIsNotNull(child, "child");
      int left = child.getRight();
      int right = left + getHorizontalSpace();
      int top = layoutManager.getTopDecorationHeight(child);
      int bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(child);
      int width = right - left;
      int height = bottom - top;
      if (w > 0 && h > 0) {
        float scale;
        float dx;
        float dy;
        // Unlike the vertical case, this branch fits the drawable inside the box, centred.
        // Example: box 8 x 500, drawable 2 x 100: 2*500 = 1000 exceeds 8*100 = 800, so scale = 4
        // and dy = (500 - 400) * 0.5 = 50. The result is an 8 x 400 divider with 50 px free above
        // and below.
        if (w * height > width * h) {
          float scale4 = width;
          scale = scale4 / w;
          dx = 0.0f;
          dy = (height - (h * scale)) * 0.5f;
        } else {
          float scale5 = height;
          scale = scale5 / h;
          dx = (width - (w * scale)) * 0.5f;
          dy = 0.0f;
        }
        left += (int) dx;
        top += (int) dy;
        right = left + ((int) (w * scale));
        bottom = top + ((int) (scale * h));
      }
      getDrawable().setBounds(left, top, right, bottom);
      getDrawable().draw(c);
    }
  }
}
