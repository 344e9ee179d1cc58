package com.garnorio.logic.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The tabs of the network test screen: page 0 is the speed test, page 1 the network test. Each
 * page is made by its factory in [pages], in that order, when the pager first needs it.
 */
class TestPagerAdapter(
    fm: FragmentManager,
    private val pages: List<() -> Fragment>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = pages.size

    override fun getItem(position: Int): Fragment = pages[position]()
}
