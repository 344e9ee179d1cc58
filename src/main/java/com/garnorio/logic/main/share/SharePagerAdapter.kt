package com.garnorio.logic.main.share

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The tabs of the share sheet: page 0 shares the APK, page 1 the link. Each page is made by its
 * factory in [pages], in that order, when the pager first needs it.
 */
class SharePagerAdapter(
    fm: FragmentManager,
    private val pages: List<() -> Fragment>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = pages.size

    override fun getItem(position: Int): Fragment = pages[position]()
}
