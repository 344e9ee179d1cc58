/*
 * Orders items by their AppListAdapter.AppItem sortKey. An item of any other type throws
 * ClassCastException.
 */
package com.garnorio.logic.main

import com.garnorio.logic.main.adapter.AppListAdapter

class AppItemComparator<T> : Comparator<T> {
    override fun compare(appItem1: T, appItem2: T): Int =
        compareValues((appItem1 as AppListAdapter.AppItem).sortKey, (appItem2 as AppListAdapter.AppItem).sortKey)
}
