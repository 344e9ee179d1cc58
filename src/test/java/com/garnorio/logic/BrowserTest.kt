package com.garnorio.logic

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.browser.helper.BrowserDataManager
import app.browser.helper.BrowserTabManager
import app.browser.prefs.PrefsBridge
import app.device.ad.AppPref
import com.garnorio.logic.Host.idle
import com.garnorio.logic.main.browser.BrowserActivity
import com.lib.browser.page.BrowserFragment
import com.lib.browser.view.BrowserWebView
import local.server.LocalServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    companion object {
        private lateinit var base: String

        @JvmStatic
        @BeforeClass
        fun server() {
            val root = File("target/local-server/files")
            File(root, "page.html").apply { parentFile!!.mkdirs() }.writeText("<html><head><title>Local page</title></head><body>hi</body></html>")
            File(root, "other.html").writeText("<html><head><title>Other</title></head></html>")
            base = System.getProperty(LocalServer.PROPERTY) ?: ""
            LocalServer.start(root)
            base = System.getProperty(LocalServer.PROPERTY)!!
        }
    }

    @Before
    fun host() {
        Host.prepare()
        BrowserTabManager.release()
        PrefsBridge.putPref("_selected_tab_id", 0L)
        io { data.database.browserTabDao().deleteAllTabs() }
    }

    private fun waitFor(check: () -> Boolean) = Host.waitFor(100, check)

    /** Room refuses the main thread, as on a device: the test reads the store from a worker. */
    private fun <T> io(block: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    private val data get() = BrowserDataManager.instance

    /** The browser opened as MainActivity and SettingActivity open it: BrowserActivity.launch. */
    private fun open(url: String?): BrowserActivity {
        BrowserActivity.launch(url)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun nav(activity: BrowserActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.browser_nav_host) as NavHostFragment).navController

    private fun current(activity: BrowserActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.browser_nav_host) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private fun selectedWebView(): BrowserWebView {
        waitFor { BrowserTabManager.getSelectedTab()?.view != null }
        return BrowserTabManager.getSelectedTab()!!.view!!
    }

    /**
     * The WebView engine's part, which Robolectric lacks: the page the app asked for is fetched
     * from the local server and the engine's load events go to the app's clients.
     */
    private fun load(webView: BrowserWebView): String {
        val shadow = shadowOf(webView.webView)
        val url = shadow.lastLoadedUrl
        val html = java.net.URL(url).readText()
        assertTrue(html.contains("<title>"))
        shadow.pushEntryToHistory(url)
        shadow.webViewClient.onPageStarted(webView.webView, url, null)
        shadow.webViewClient.onPageFinished(webView.webView, url)
        idle()
        return url
    }

    /** The home page's script calling a native handler, as index.html does through hidexBridge. */
    private fun callHandler(webView: BrowserWebView, name: String, data: String?): String {
        webView.bridgeHelper.callHandler(name, data, "cb1")
        idle()
        waitFor { shadowOf(webView.webView).lastEvaluatedJavascript?.contains("cb1") == true }
        val script = shadowOf(webView.webView).lastEvaluatedJavascript
        webView.webView.evaluateJavascript("", null)
        return JSONObject("{\"v\":" + script.substringAfter("\"cb1\",").substringBeforeLast(")") + "}").getString("v")
    }

    /** The overflow menu (appcompat's popup list), and a tap on its item. */
    private fun menu(activity: BrowserActivity, title: Int) {
        activity.findViewById<View>(R.id.browser_nav_menu).performClick()
        idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup.contentView as? ListView ?: (popup.contentView as android.view.ViewGroup).getChildAt(0) as ListView
        val text = activity.getString(title)
        val row = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        list.performItemClick(list.adapter.getView(row, null, list), row, list.adapter.getItemId(row))
        idle()
    }

    private fun listRows(activity: BrowserActivity): ListView {
        val list = current(activity).requireView().findViewById<ListView>(R.id.browser_list)!!
        waitFor { list.adapter != null }
        return list
    }

    @Test
    fun openedPageGoesToHistoryAndMostVisited() {
        io { data.clearHistory() }
        io { data.clearMostVisited() }
        val activity = open("$base/files/page.html")
        assertTrue(current(activity) is BrowserFragment)
        val url = load(selectedWebView())
        waitFor { io { data.allHistory.any { it.url == url } } }
        assertEquals(1, io { data.getMostVisitedByUrl(url)!!.visits })
        assertEquals(url, activity.findViewById<TextView>(R.id.browser_address).text.toString())
        // A second visit raises the count.
        load(selectedWebView())
        waitFor { io { data.getMostVisitedByUrl(url)!!.visits == 2 } }
    }

    @Test
    fun tabsOpenSwitchAndClose() {
        val activity = open("$base/files/page.html")
        val first = selectedWebView()
        load(first)
        // Overflow menu, New tab.
        menu(activity, R.string.browser_new_tab)
        waitFor { BrowserTabManager.getTabCount() == 2 }
        assertEquals("2", activity.findViewById<TextView>(R.id.browser_nav_tabs).text.toString())
        waitFor { BrowserTabManager.getSelectedTab()?.view !== first && BrowserTabManager.getSelectedTab()?.id != 0L }
        // The tab switcher lists both; a tap on the first brings it back.
        activity.findViewById<View>(R.id.browser_nav_tabs).performClick()
        idle()
        val list = listRows(activity)
        assertEquals(2, list.adapter.count)
        val firstRow = (0 until 2).first { list.adapter.getItem(it).toString().contains("page.html") }
        list.performItemClick(list, firstRow, 0)
        idle()
        waitFor { BrowserTabManager.getSelectedTab()?.url?.endsWith("page.html") == true }
        assertTrue(current(activity) is BrowserFragment)
        // Long tap on a tab in the switcher closes it.
        activity.findViewById<View>(R.id.browser_nav_tabs).performClick()
        idle()
        val again = listRows(activity)
        val other = (0 until 2).first { !again.adapter.getItem(it).toString().contains("page.html") }
        again.onItemLongClickListener.onItemLongClick(again, null, other, 0)
        waitFor { io { data.database.browserTabDao().all.size == 1 } }
        waitFor { listRows(activity).adapter.count == 1 }
    }

    @Test
    fun homePageShowsHotSitesAndMostVisitedAndDeletesOne() {
        AppPref.browserShowMostVisit = true
        io { data.clearHistory() }
        io { data.clearMostVisited() }
        val activity = open("$base/files/page.html")
        val url = load(selectedWebView())
        waitFor { io { data.getMostVisitedByUrl(url) != null } }
        // The Home button opens the home page, whose script asks for its lists.
        activity.findViewById<View>(R.id.browser_nav_home).performClick()
        val home = selectedWebView()
        assertEquals("file:///android_asset/index.html", shadowOf(home.webView).lastLoadedUrl)
        val json = JSONObject(callHandler(home, "getAllBookmark", ""))
        assertTrue(json.getJSONArray("hot_list").length() > 0)
        val most = json.getJSONArray("most_list")
        assertEquals(1, most.length())
        assertEquals(url, most.getJSONObject(0).getString("targetUrl"))
        val deleted = JSONObject(callHandler(home, "deleteBookmark", most.getJSONObject(0).getString("id")))
        assertTrue(deleted.getBoolean("result"))
        assertEquals(0, io { data.mostVisitedCount })
    }

    @Test
    fun bookmarkAddOpenDelete() {
        io { data.allBookmarks.forEach { data.removeBookmark(it) } }
        val activity = open("$base/files/page.html")
        val url = load(selectedWebView())
        // Overflow menu, Bookmarks; its action bookmarks the page of the selected tab.
        menu(activity, R.string.browser_bookmarks)
        idle()
        assertEquals(R.id.browserBookmarkFragment, nav(activity).currentDestination!!.id)
        current(activity).requireView().findViewById<View>(R.id.browser_list_action).performClick()
        waitFor { io { data.getBookmarkByUrl(url) != null } }
        // Back in the browser, the tab goes on to another page; the bookmark then opens in it.
        nav(activity).popBackStack()
        idle()
        selectedWebView().loadUrl("$base/files/other.html")
        load(selectedWebView())
        menu(activity, R.string.browser_bookmarks)
        waitFor { listRows(activity).adapter.count == 1 }
        // Open it: back in the browser, on the bookmarked page.
        val list = listRows(activity)
        list.performItemClick(list, 0, 0)
        idle()
        assertEquals(R.id.browserFragment, nav(activity).currentDestination!!.id)
        assertEquals(url, shadowOf(selectedWebView().webView).lastLoadedUrl)
        // Delete it with a long tap.
        nav(activity).navigate(R.id.action_browserFragment_to_browserBookmarkFragment)
        idle()
        val again = listRows(activity)
        again.onItemLongClickListener.onItemLongClick(again, null, 0, 0)
        waitFor { io { data.getBookmarkByUrl(url) == null } }
    }

    @Test
    fun typedAddressLoadsInTheTabThatShowsAPage() {
        val activity = open("$base/files/page.html")
        load(selectedWebView())
        // The address bar opens the address box; Go opens the typed address in the same tab.
        activity.findViewById<View>(R.id.browser_address).performClick()
        idle()
        val input = current(activity).requireView().findViewById<EditText>(R.id.browser_list_input)!!
        input.setText("$base/files/other.html")
        input.onEditorAction(EditorInfo.IME_ACTION_GO)
        idle()
        assertTrue(current(activity) is BrowserFragment)
        waitFor { shadowOf(selectedWebView().webView).lastLoadedUrl == "$base/files/other.html" }
        assertEquals(1, BrowserTabManager.getTabCount())
        assertEquals("$base/files/other.html", activity.findViewById<TextView>(R.id.browser_address).text.toString())
    }

    @Test
    fun historyPageClearsHistory() {
        val activity = open("$base/files/page.html")
        val url = load(selectedWebView())
        waitFor { io { data.allHistory.any { it.url == url } } }
        menu(activity, R.string.browser_history)
        idle()
        assertEquals(R.id.browserHistoryFragment, nav(activity).currentDestination!!.id)
        assertTrue(listRows(activity).adapter.count >= 1)
        current(activity).requireView().findViewById<View>(R.id.browser_list_action).performClick()
        waitFor { io { data.allHistory.isEmpty() } }
        waitFor { listRows(activity).adapter.count == 0 }
    }

    @Test
    fun backFromHistoryKeepsThePageTheTabShowed() {
        val activity = open("$base/files/page.html")
        load(selectedWebView())
        // The tab goes on from the page it was opened with to another page.
        selectedWebView().loadUrl("$base/files/other.html")
        val other = load(selectedWebView())
        menu(activity, R.string.browser_history)
        assertEquals(R.id.browserHistoryFragment, nav(activity).currentDestination!!.id)
        // Back in the browser: the tab and its WebView are still on the other page.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(current(activity) is BrowserFragment)
        assertEquals(other, shadowOf(selectedWebView().webView).lastLoadedUrl)
        assertEquals(other, BrowserTabManager.getSelectedTab()!!.url)
        assertEquals(other, activity.findViewById<TextView>(R.id.browser_address).text.toString())
        // A tab opened by the switcher's New tab (bit 4) goes on to the other page; History and back open no third tab.
        activity.findViewById<View>(R.id.browser_nav_tabs).performClick()
        idle()
        current(activity).requireView().findViewById<View>(R.id.browser_list_action).performClick()
        idle()
        waitFor { BrowserTabManager.getTabCount() == 2 && BrowserTabManager.getSelectedTab()?.id != 0L }
        selectedWebView().loadUrl(other)
        load(selectedWebView())
        menu(activity, R.string.browser_history)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(2, BrowserTabManager.getTabCount())
        assertEquals(other, BrowserTabManager.getSelectedTab()!!.url)
    }

    @Test
    fun urlRoutingAndTheTabLimit() {
        val activity = open("$base/files/page.html")
        val web = selectedWebView()
        // Scripts run in the page, mail links go to a mail app, intent: links only to browsable activities.
        web.loadUrl("javascript:void(0)")
        assertEquals("javascript:void(0)", shadowOf(web.webView).lastLoadedUrl)
        web.loadUrl("mailto:someone@example.com")
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_SEND, mail.action)
        assertEquals("someone@example.com", mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!![0])
        web.loadUrl("intent://open#Intent;scheme=geo;component=evil.app/.Steal;end")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(null, intent.component)
        assertTrue(intent.hasCategory(android.content.Intent.CATEGORY_BROWSABLE))
        // 50 tabs at most: New tab at the limit only shows a tip.
        repeat(49) { BrowserTabManager.newTab(active = false) }
        waitFor { BrowserTabManager.getTabCount() == 50 }
        menu(activity, R.string.browser_new_tab)
        idle()
        assertEquals(50, BrowserTabManager.getTabCount())
        assertEquals(activity.getString(R.string.browser_tabs_limit_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun linksNoAppTakesLeaveTheBrowserOpen() {
        val activity = open("$base/files/page.html")
        val web = selectedWebView()
        // A device with no mail app and no app for the intent: link's target.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        web.loadUrl("mailto:someone@example.com")
        web.loadUrl("intent://open#Intent;scheme=geo;end")
        idle()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
