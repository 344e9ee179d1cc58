package com.garnorio.logic

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnorio.logic.main.MainActivity
import com.garnorio.logic.main.SplashActivity
import local.server.LocalServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (README: `mvn test -Dtest=Launch`): the local server, then VpnApplication and
 * SplashActivity under Robolectric, the splash handing over to MainActivity as the app does. Each
 * screen goes to target/screens as a PNG and the texts of its visible views.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            LocalServer.start(File("target/local-server/files"))
        }
    }

    @Test
    fun start() {
        Host.prepare()
        Host.startProviders()
        // The first remote config (with the VPN SDK's server list) arrives before the main thread's first idle.
        repeat(100) { if (com.garnorio.logic.main.SpeedTestFragment.getServerConfig("NewUserServerConfig") == null) Thread.sleep(50) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(1500)
        write(splash, "1-splash")
        // A first start shows the new-user panel, which waits for the user's Enter.
        splash.findViewById<View>(R.id.enterTv)?.takeIf { it.isShown }?.performClick()
        val next = Host.mainStartedBy(splash)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle(3000)
        write(main, "2-home")
    }

    private fun idle(ms: Long) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)
        Thread.sleep(ms / 10)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun write(activity: Activity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        File(dir, "$name.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("$name: ${texts.joinToString(" | ")}")
    }
}
