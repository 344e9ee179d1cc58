package com.garnorio.logic.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garnorio.logic.main.NetworkTestFragment
import com.garnorio.logic.main.SpeedTestFragment

/**
 * The tabs of the network test screen: page 0 is the speed test, page 1 the network test.
 */
class TestPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment = if (position == 0) SpeedTestFragment() else NetworkTestFragment()
}
