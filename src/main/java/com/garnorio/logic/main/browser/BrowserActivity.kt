package com.garnorio.logic.main.browser

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import app.common.context.core.AppContext
import com.garnorio.logic.R
import com.lib.browser.page.BrowserFragmentArgs

/**
 * Host of the in-app browser: one navigation graph that starts on BrowserFragment.
 */
class BrowserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        val navHost =
            supportFragmentManager.findFragmentById(R.id.browser_nav_host) as NavHostFragment
        val args = BrowserFragmentArgs(
            refer = intent.getStringExtra(EXTRA_REFER) ?: "home",
            url = intent.getStringExtra(EXTRA_URL)
        )
        navHost.navController.setGraph(BrowserNavGraph.create(navHost.navController), args.toBundle())
        // Opened from the download notification: the downloads screen comes up over the browser.
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_NAV_TO_DOWNLOAD, false)) {
            navHost.navController.navigate(R.id.action_browserFragment_to_browserDownloadFragment)
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_REFER = "refer"
        const val EXTRA_NAV_TO_DOWNLOAD = "nav_to_dl"

        /**
         * Opens the browser on the URL, or on the restored tabs when it is null.
         */
        @JvmStatic
        fun launch(url: String?) {
            val context = AppContext.getContext()
            val intent = Intent(context, BrowserActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun open(url: String?) = launch(url)

        @JvmStatic
        fun start(url: String?) = launch(url)
    }
}
