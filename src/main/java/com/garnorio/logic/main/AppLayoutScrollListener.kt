/*
 * Reports scroll events of a grid list. One action is sent when the user starts dragging, and
 * another when scrolling stops near the end of the list.
 */
package com.garnorio.logic.main

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.PageReporter

class AppLayoutScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            PageReporter.reportPageAction("home_pull_up", "")
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The cast is unconditional, so the RecyclerView must use a GridLayoutManager or this
            // throws.
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            val lastVisibleItemPosition =
                layoutManager.findLastCompletelyVisibleItemPosition()
            val itemTotalCount = layoutManager.itemCount
            // Example: with 40 items and position 36 as the last fully visible item, delta is 4,
            // so the end action is reported.
            val delta = itemTotalCount - lastVisibleItemPosition
            // Scrolling stopped within five items of the end of the list
            if (delta <= 5) {
                PageReporter.reportPageAction("home_pull_up_end", "")
            }
        }
    }
}
