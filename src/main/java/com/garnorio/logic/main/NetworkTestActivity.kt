/*
 * Hosts two test pages, a speed test and a network test, in a pager under two tab headers, and
 * keeps the tab highlight in step with the selected page. A page calls setTestState while it runs.
 * While a test runs, pager swiping, tab clicks and back navigation are all blocked, and the user
 * gets a toast instead. Pages can also register a back handler that takes the back press first,
 * and can subscribe to open-ad show and close events. The auto-start flag lives in the companion,
 * so it outlives any one instance and stays set until it is changed again.
 */
package com.garnorio.logic.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.free.vpn.library.base.BaseActivity
import com.garnorio.logic.R
import com.garnorio.logic.main.adapter.TestPagerAdapter
import com.garnorio.logic.main.model.ConnectModel
import com.garnorio.logic.main.widget.ExtendViewPager
import app.common.lib.base.utils.ToastUtils
import app.ad.loader.AdManager

/**
 * 网络测试 Activity
 *
 */
class NetworkTestActivity : BaseActivity(R.layout.activity_network_test) {

    companion object {

        const val EXTRA_RESULT = "EXTRA_RESULT"
        const val RESULT_DONE = 1
        const val RESULT_FIX = 2
        /**
         * Request code passed by startForResult, so the caller can match this activity's result in
         * onActivityResult.
         */
        const val REQUEST_CODE = 1023

        private var AUTO_START_TEST = false

        fun getAutoStartTest(): Boolean {
            return AUTO_START_TEST
        }

        fun setAutoStartTest(autoStart: Boolean) {
            AUTO_START_TEST = autoStart
        }

        /** 一个快速启动函数 */
        fun startWithAutoStart(context: Activity, autoStart: Boolean) {
            // The flag is set in the companion, not put in the Intent, so it keeps this value for
            // later launches as well.
            setAutoStartTest(autoStart)
            val intent = Intent(context, NetworkTestActivity::class.java)
            context.startActivity(intent)
        }

        fun startForResult(context: Activity) {
            val intent = Intent(context, NetworkTestActivity::class.java)
            // This path leaves the auto-start flag untouched, so it keeps whatever value the last
            // startWithAutoStart call gave it.
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    // 拦截返回事件
    private var backPressEvent: (() -> Boolean)? = null

    // 是否正在测试中，只能在测试结束才能切换下一个测试或者退出
    private var isInTesting = false

    override fun initViews() {

        val btnBack = findViewById<ImageView>(R.id.btnBack)!!
        // Sends the button through onBackPressed, so the registered handler, the testing guard and
        // the ad logic all apply here too.
        btnBack.setOnClickListener {
            onBackPressed()
        }

        initViewPager()
        setActionBar("")
    }

    /**
     * Built on first access from initViewPager, once supportFragmentManager is available.
     */
    private val fragmentPagerAdapter by lazy {
        TestPagerAdapter(supportFragmentManager)
    }

    private fun initViewPager() {

        val viewPager = findViewById<ExtendViewPager>(R.id.viewPager)!!
        viewPager.adapter = fragmentPagerAdapter
        // Fires on swipes as well as on tab clicks, so both paths update the headers through
        // changeSelectedState.
        findViewById<ExtendViewPager>(R.id.viewPager)!!
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(p0: Int) {
                    changeSelectedState(p0)
                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

                override fun onPageScrollStateChanged(p0: Int) {}

            })

        findViewById<FrameLayout>(R.id.speedTestLayout)!!.setOnClickListener {
            // Page 0 is the speed test and page 1 is the network test. Switching is refused while
            // a test runs.
            if (!isInTesting) {
                findViewById<ExtendViewPager>(R.id.viewPager)!!.currentItem = 0
            } else {
                ToastUtils.show(this@NetworkTestActivity, getString(R.string.text_testing_tip))
            }
        }

        findViewById<FrameLayout>(R.id.networkTestLayout)!!.setOnClickListener {
            if (!isInTesting) {
                findViewById<ExtendViewPager>(R.id.viewPager)!!.currentItem = 1
            } else {
                ToastUtils.show(this@NetworkTestActivity, getString(R.string.text_testing_tip))
            }
        }

        // ViewPager does not call onPageSelected for the page shown at start, so the first tab is
        // highlighted here.
        changeSelectedState(0)
    }

    /**
     * Set and cleared by the open-ad show and close hooks. addOnOpenADCallback reads it to give a
     * new listener the current state.
     */
    private var isShowOpenAd = false

    /**
     * Calls every registered listener with the same value, in the order they were added.
     */
    private fun callback(show: Boolean) {
        openADCallback.forEach {
            it.invoke(show)
        }
    }

    override fun onOpenAdShow() {
        isShowOpenAd = true
        callback(true)
    }

    override fun onOpenAdClose() {
        isShowOpenAd = false
        callback(false)
    }

    /**
     * Nothing here removes entries, so each listener stays registered for the activity's lifetime.
     */
    private val openADCallback = mutableListOf<(Boolean) -> Unit>()

    /**
     * A new listener gets false at once when no open ad is showing. If an ad is up, it hears
     * nothing until onOpenAdClose delivers false.
     */
    fun addOnOpenADCallback(cb: (Boolean) -> Unit) {
        openADCallback.add(cb)
        if (!isShowOpenAd) {
            cb(false)
        }
    }

    private fun changeSelectedState(position: Int) {
        // Position 0 colours the speed tab blue and shows its underline. Any other position, e.g.
        // 1, does the same for the network tab and greys the speed tab.
        if (position == 0) {
            findViewById<TextView>(R.id.speedTestBtn)!!.setTextColor(resources.getColor(R.color.base_blue_400))
            findViewById<View>(R.id.speedTestLine)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.networkTestBtn)!!.setTextColor(resources.getColor(R.color.text_content))
            findViewById<View>(R.id.networkTestLine)!!.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.speedTestBtn)!!.setTextColor(resources.getColor(R.color.text_content))
            findViewById<View>(R.id.speedTestLine)!!.visibility = View.GONE
            findViewById<TextView>(R.id.networkTestBtn)!!.setTextColor(resources.getColor(R.color.base_blue_400))
            findViewById<View>(R.id.networkTestLine)!!.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // A registered handler that returns true consumes the press. A null handler or a false
        // result falls through. When idle, the activity shows the "home_int" interstitial,
        // preloads another only while connected, and then closes. While testing, it only shows a
        // toast.
        if (this.backPressEvent?.invoke() != true) {
            if (!isInTesting) {
                AdManager.showInterstitialAd("home_int")
                if (ConnectModel.instance.getState().isConnected()) {
                    AdManager.prepareInterstitialAd("home_int")
                }
                super.onBackPressed()
            } else {
                ToastUtils.show(this, getString(R.string.text_testing_tip))
            }
        }
    }

    /** 注册返回事件，点了就算消耗掉这次返回键的按下事件 */
    fun registerBackPressEvent(backPressEvent: (() -> Boolean)?) {
        this.backPressEvent = backPressEvent
    }

    /**
     * Swiping is locked together with the flag, so a running test cannot be left by any route this
     * activity offers.
     */
    fun setTestState(isInTesting: Boolean) {
        this.isInTesting = isInTesting
        findViewById<ExtendViewPager>(R.id.viewPager)!!.setCanScroll(!this.isInTesting)
    }

}
