package com.garnorio.logic.main.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Spacing of the home app grid: a gap under every row of apps. The head row (position 0) keeps
 * its own spacing.
 */
class MainAppListItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position <= 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        outRect.set(0, 0, 0, AutoSizeUtils.dp2px(view.context, 8f))
    }
}
