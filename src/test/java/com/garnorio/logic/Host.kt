package com.garnorio.logic

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import com.garnorio.logic.main.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** What a device gives the app and Robolectric does not: a signed package with its native library folder, and the system's binding of VpnAppService. */
object Host {
    fun prepare() {
        val app = RuntimeEnvironment.getApplication()
        val installed = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        installed.signatures = arrayOf(Signature("0a0b0c"))
        installed.applicationInfo!!.nativeLibraryDir = "/data/app/${app.packageName}/lib"
        app.applicationInfo.nativeLibraryDir = installed.applicationInfo!!.nativeLibraryDir
        val bind = Intent(app, VpnAppService::class.java).setAction("com.miderex.core.VPN_SERVICE_ACTION_BIND")
        val service = Robolectric.buildService(VpnAppService::class.java, bind).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VpnAppService::class.java), service.onBind(bind))
    }

    /** Creates the content providers that the manifest declares, as a device does when the app starts (Robolectric creates none). */
    fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
    }

    /** Moves the main thread's clock on by 50 ms [steps] times, giving the app's worker threads [pauseMs] of real time between steps. */
    fun idle(steps: Int = 10, pauseMs: Long = 20) = repeat(steps) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        Thread.sleep(pauseMs)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * LiveData's posts to the main thread. Robolectric empties the main looper between tests, while a static LiveData
     * (one process on a device) still waits for the post it lost and so drops every later one; [repostLost] posts the
     * lost ones again.
     */
    private object MainPosts : TaskExecutor() {
        private val default = DefaultTaskExecutor()
        private val handler = Handler(Looper.getMainLooper())
        private val waiting = ArrayList<Runnable>()

        override fun executeOnDiskIO(runnable: Runnable) = default.executeOnDiskIO(runnable)
        override fun isMainThread() = default.isMainThread

        override fun postToMainThread(runnable: Runnable) = synchronized(this) {
            lateinit var post: Runnable
            post = Runnable {
                synchronized(this) { waiting.remove(post) }
                runnable.run()
            }
            waiting.add(post)
            handler.post(post)
            Unit
        }

        fun repostLost() = synchronized(this) { waiting.filterNot(handler::hasCallbacks).forEach { handler.post(it) } }
    }

    /** Has LiveData post through [MainPosts] from now on, and posts again what an earlier test's end emptied away. */
    fun keepLiveDataPosts() {
        ArchTaskExecutor.getInstance().setDelegate(MainPosts)
        MainPosts.repostLost()
    }

    /** Runs the main thread one [idle] step at a time until [check] holds, at most [tries] steps. */
    fun waitFor(tries: Int = 200, check: () -> Boolean) {
        repeat(tries) { if (check()) return; idle(1) }
        assertTrue(check())
    }

    /** Runs the main thread until the splash starts MainActivity, and hands over that intent. */
    fun mainStartedBy(splash: Activity): Intent {
        repeat(300) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(splash).nextStartedActivity
            if (next?.component?.className == MainActivity::class.java.name) return next
        }
        throw AssertionError("no MainActivity started")
    }
}
