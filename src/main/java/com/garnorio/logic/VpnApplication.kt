/*
 * Sets up the app process, runs setup meant only for the main process, and tracks activities to
 * know the foreground state, the top activity and the current ad activity. initProcessInfo must
 * run before initComponents, because the main-process flag it sets decides what initComponents
 * starts. Activity callbacks raise mForegroundCount on start and lower it on stop, and the
 * listener hears the changes between zero and nonzero. Process-wide start and stop events come
 * through ProcessLifecycleOwner, and onStart uses the remembered top activity to show an open ad
 * or the splash screen. The other Application callbacks are forwarded to AppDispatcher.
 */
package com.garnorio.logic

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.free.vpn.library.base.BaseActivity
import com.google.android.gms.ads.AdActivity
import com.garnorio.feature.ad.admob.adapter.activity.FullAdActivity
import com.garnorio.logic.main.SplashActivity
import com.garnorio.logic.utils.SystemEventReceiverTemp

import java.lang.ref.WeakReference

import app.support.LogManager
import app.download.task3.WebDownloadHelper
import app.analytics.AdReporter
import app.analytics.VpnTestLogger
import app.device.ad.AppPref
import app.core.InitHelper
import app.init.AppDispatcher
import app.browser.facade.BrowserFacade
import app.common.context.core.AppContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.jessyan.autosize.AutoSizeConfig

class VpnApplication : MultiDexApplication(), LifecycleObserver {

    // 顶层Activity
    private var mTopActivity = WeakReference<Activity>(null)

    // 广告Activity
    private var mADActivity = WeakReference<Activity>(null)

    // 记录app状态的监听器
    private var mAppStatusListener: AppStatusListener? = null

    // 是否执行了onstop方法
    private var mIsExecuteStop = false

    // 记录有多少界面在前台
    // 用于判断一个应用是否处于前台
    private var mForegroundCount = 0

    // 是否属于主进程
    private var mIsMainProcess = false

    // 进程名称
    private var mProcessName: String? = null

    private val TAG = "VpnApplication"

    companion object {

        // Kotlin callers read instance; Java callers reach the same object through the getters.
        @get:JvmName("instance")
        lateinit var instance: VpnApplication
            private set

        @JvmStatic
        fun getApplication() = instance

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun getContext(): Context = instance
    }

    override fun onCreate() {

        // The singleton is assigned before anything else, so the companion getters work from every
        // later step of onCreate.
        instance = this

        super.onCreate()

        AppContext.init(this, false)

        // 初始化进程信息
        initProcessInfo()
        // 初始化插件
        initComponents()
        // 初始化活动监听
        initLifecycleCallbacks()
        // 配置external_autosize
        configExternalAutoSize()

        // Observing ProcessLifecycleOwner delivers onStart and onStop for the whole process, not
        // for each activity.
        val lifecycleOwner = ProcessLifecycleOwner.get()
        // 添加一个应用状态监听器
        lifecycleOwner.lifecycle.addObserver(this)

        AppDispatcher.getInstance().dispatchCreate()
    }

    /**
     * 配置exterpal_autosize
     */
    private fun configExternalAutoSize() {
        val autoSizeConfig = AutoSizeConfig.getInstance()
        // The AdMob AdActivity is left out of AutoSize's screen adaptation.
        autoSizeConfig.externalAdaptManager.addCancelAdaptOfActivity(AdActivity::class.java)
    }

    /**
     * 初始化进程信息
     */
    fun initProcessInfo() {
        try {
            // Reset first, so a process that is never matched, or any exception thrown below,
            // leaves the flag false.
            mIsMainProcess = false
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val pid: Int = Process.myPid()
            val packageName = packageName
            // Only the entry whose pid equals this process's pid is used; if none matches,
            // mProcessName keeps its previous value.
            am.runningAppProcesses.forEach {
                // 1.匹配pid
                if (it.pid != pid) return@forEach
                // 2.进程名需以包名开头
                if (!it.processName.startsWith(packageName)) return@forEach
                // 3.相同即识别是主进程
                if (packageName == it.processName) {
                    mIsMainProcess = true
                    mProcessName = "main"
                    // forEach is inline, so this return leaves initProcessInfo itself, not just
                    // the current element.
                    return
                }
                // A secondary process is named "package:suffix", so "com.garnorio:remote" gives
                // "remote"; a name without ':' gives "unknown".
                val names = it.processName.split(":").toTypedArray()
                mProcessName =
                    if (names.size > 1) names[names.size - 1] else "unknown"
            }
        } catch (e: Throwable) {
            Log.e("error", "error", e)
        }
    }

    /**
     * 初始化插件
     */
    private fun initComponents() {
        // InitHelper is told whether this is the main process before the main-only setup runs.
        InitHelper.init(mIsMainProcess)
        if (mIsMainProcess) {
            // 浏览器初始化
            initBrowser()
            // The home-key quality prompt's receiver; the VPN service tells it when to listen.
            SystemEventReceiverTemp.getInstance().register(this)
        }
    }

    /**
     * 初始化browser
     */
    private fun initBrowser() {
        // 浏览器初始化
        // 启动下载执行器
        WebDownloadHelper.instance.startDownloads()
        // 解析初始化域名
        BrowserFacade.analyzeDomain("https://api.service.example")
    }

    /**
     * 初始化Activity活动监听
     */
    private fun initLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Ad activities are counted in SplashActivity and held weakly, so
                // finishAdActivityIfNeed can reach the newest one without keeping it alive.
                if (activity is AdActivity || activity is FullAdActivity) {
                    // 广告数量累加
                    SplashActivity.incrementAdLaunchCount()
                    // 记录广告Activity
                    mADActivity = WeakReference(activity)
                }
                LogManager.instance.logMessage(TAG, "onActivityCreated:${activity::class.java.name}")
            }

            override fun onActivityStarted(activity: Activity) {

                LogManager.instance.logMessage(TAG, "onActivityStarted(${mForegroundCount}):${activity::class.java.name}")
                // 回调应用状态
                if (mForegroundCount <= 0) {
                    // 如果退到后台应用 在此在回调
                    mAppStatusListener?.onForeground()
                }

                LogManager.instance.logMessage(TAG, "enterAppTimes:${AppPref.instance.enterAppTimes}")

                // 累加变量
                mForegroundCount++
            }

            override fun onActivityResumed(activity: Activity) {
                LogManager.instance.logMessage(TAG, "onActivityResumed:${activity::class.java.name}hash:${activity.hashCode()}")
                // The last resumed activity becomes the top one; a weak reference lets it be
                // collected after it is destroyed.
                mTopActivity = WeakReference(activity)
                if (activity is AdActivity || activity is FullAdActivity) {
                    AdReporter.reportClientShowSuccess()
                }
            }

            override fun onActivityPaused(activity: Activity) {
                LogManager.instance.logMessage(TAG, "onActivityPaused:${activity::class.java.name}")
            }

            override fun onActivityStopped(activity: Activity) {
                // Android starts the next activity before stopping the previous one, so moving
                // inside the app goes 1 to 2 to 1 and never reaches zero here.
                LogManager.instance.logMessage(TAG, "onActivityStoppedz:${activity::class.java.name}hash:${activity.hashCode()}")
                // 累减
                mForegroundCount--
                SplashActivity.setCanLaunchSplash(false)
                if (activity is AdActivity || activity is FullAdActivity) {
                    // 1.统计广告展示时长
                    AdReporter.reportAdShowDuration(mForegroundCount > 0)
                }
                if (mForegroundCount <= 0) {
                    SplashActivity.setCanLaunchSplash(true)
                    // 2.回调应用状态
                    mAppStatusListener?.onBackground()
                    // 3.顶层为广告页面时不启动闪屏
                    if (mTopActivity.get() is AdActivity || mTopActivity.get() is FullAdActivity) {
                        SplashActivity.setCanLaunchSplash(false)
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                LogManager.instance.logMessage(TAG, "onActivitySaveInstanceState:${activity::class.java.name}")
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is AdActivity || activity is FullAdActivity) {
                    // 1.上报广告关闭
                    AdReporter.reportAdDestroy()
                    // 2.累减
                    SplashActivity.decrementAdLaunchCount()
                    // The reference is cleared only if it still points at this activity, so a
                    // newer ad activity stays tracked.
                    if (mADActivity.get() == activity) {
                        // 3.释放广告对象
                        mADActivity = WeakReference<Activity>(null)
                    }
                }
                LogManager.instance.logMessage(
                    TAG,
                    "onActivityDestroyed:${activity::class.java.name}hash:${activity.hashCode()}")
            }
        })
    }

    /**
     * 界面开始
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        mIsExecuteStop = false
        // On return from the background, no activity has resumed yet, so this is the activity
        // resumed last before leaving; on a fresh start it is null and nothing is shown.
        mTopActivity.get()?.let {
            if (it !is SplashActivity && it is BaseActivity) {
                // Only a BaseActivity that is not the splash itself triggers this, and an open ad
                // is preferred to relaunching the splash.
                if (SplashActivity.shouldShowOpenAd()) {
                    SplashActivity.showOpenAd(it)
                } else {
                    SplashActivity.launchSplash(it)
                }
            }
        }
        VpnTestLogger.instance.log("~~~~~~~onStart")
    }

    /**
     * 界面结束
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // The flag set here is cleared again in onStart.
        mIsExecuteStop = true
        VpnTestLogger.instance.log("~~~~~~~onStop")
    }

    /**
     * 添加app状态监听器
     */
    fun setAppStatusListener(listener: AppStatusListener) {
        // Only one listener is held; a later call replaces the earlier one.
        mAppStatusListener = listener
    }

    /**
     * app状态监听器
     */
    interface AppStatusListener {

        // 进入前台
        fun onForeground()

        // 退到后台
        fun onBackground()
    }

    /**
     * 获取当前app是否处于前台
     *
     * @return true 处于前台 false 处于后台
     */
    fun isForeGround(): Boolean {
        // True from an activity's onStart until its matching onStop, while at least one activity
        // is visible.
        return mForegroundCount > 0
    }

    /**
     *
     * 获取顶层Activity
     */
    fun getTopActivity(): Activity? = mTopActivity.get()

    /**
     * 获取正在显示的界面数量
     */
    val foregroundCount: Int get() {
        // Gives the same count that isForeGround compares with zero.
        return mForegroundCount
    }

    /**
     * 是否属于主进程
     */
    fun isMainProcess() = mIsMainProcess

    /**
     * 获取当前进程名称
     */
    fun getMyProcessName() = mProcessName

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // attachBaseContext runs before onCreate, so AppDispatcher gets the base context before
        // dispatchCreate.
        AppDispatcher.getInstance().dispatchAttachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Each of these overrides calls super first, then passes the same event to AppDispatcher.
        AppDispatcher.getInstance().dispatchConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()

        AppDispatcher.getInstance().dispatchLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()

        AppDispatcher.getInstance().dispatchTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        AppDispatcher.getInstance().dispatchTrimMemory(level)
    }

    fun finishAdActivityIfNeed() {
        val activity = mADActivity.get()
        // Nothing is scheduled if the tracked ad activity is already finishing; with no tracked
        // activity the delayed close is still scheduled.
        if (activity != null && activity.isFinishing) {
            return
        }

        // After 500 ms on the main thread the reference is read again, so the ad activity current
        // at that time is finished, or nothing if it was destroyed and cleared meanwhile.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500L)
            VpnTestLogger.instance.log("ad click max , client auto close  ad activity")
            mADActivity.get()?.finish()
        }
    }

}
