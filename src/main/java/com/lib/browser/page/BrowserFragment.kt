package com.lib.browser.page

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.browser.download.ModuleRegistrar
import app.browser.facade.MenuHandlerRegistry
import app.browser.helper.BrowserDataManager
import app.browser.helper.BrowserScope
import app.browser.helper.BrowserTabManager
import app.browser.helper.BrowserUrlHelper
import app.browser.helper.CompositeBrowserListener
import app.browser.tab.BrowserTab
import app.browser.tab.UrlHolder
import app.browser.video.CheckListener
import app.browser.video.ParseCallback
import app.browser.video.VideoAnalyzer
import app.browser.video.VideoBridge
import app.browser.webclient.ChromeClientDefaults
import app.browser.webclient.WebClientDefaults
import app.callback.analyzer.ParseAnalyzer
import app.common.support.log.core.logger.Logger
import app.webview.BrowserChromeClient
import app.webview.PageLoadClient
import browser.menu.BookmarkMenuItem
import browser.menu.HistoryMenuItem
import browser.menu.NewTabMenuItem
import com.base.core.module.ui.dialog.LoadingDialog
import com.lib.browser.R
import com.lib.browser.pojo.History
import com.lib.browser.pojo.MostVisited
import com.lib.browser.pojo.VideoParseInfo
import com.lib.browser.view.BrowserWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The browser screen: the current tab's page between the toolbar and the navigation bar. Its
 * events reach the browser modules through one CompositeBrowserListener, filled by ModuleRegistrar.
 */
class BrowserFragment : Fragment(), ParseCallback, BrowserTabManager.TabListener {

    val args: BrowserFragmentArgs by navArgs()

    private val composite = CompositeBrowserListener()
    private val menuRegistry = MenuHandlerRegistry()
    private val videoBridge = VideoBridge()
    private val videoAnalyzer = VideoAnalyzer(ParseAnalyzer())
    private val pageLoadClient = PageLoadClient()
    private var attachedView: BrowserWebView? = null
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    val vm: BrowserViewModel by lazy { ViewModelProvider(this).get(BrowserViewModel::class.java) }
    val mBizManager = BizManager()

    /** The analysis dialog, shown while the analyze button's analysis runs. */
    var analyzeDialog: DialogFragment? = null

    /** The page's can-download state came while an analysis ran; the button shows when it ends. */
    var pendingAnalyticsButtonShow = false

    /** Whether a page that holds a video is analyzed without a tap on the analyze button. */
    var autoAnalyze = false

    /**
     * Keeps each tab's url and title in step with its page and records the visit.
     */
    private val tabStateClient = object : WebClientDefaults() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            tabOf(view)?.url = url
            composite.onUrlChanged(url)
            updateNavButtons()
            // A new page shows the analyze button once its script says it holds a video.
            showAnalyzeButton(false)
        }

        override fun onPageFinished(view: WebView, url: String) {
            val tab = tabOf(view) ?: return
            tab.url = url
            tab.title = view.title ?: url
            tab.favicon = view.favicon
            BrowserTabManager.updateTab(tab)
            updateNavButtons()
            recordVisit(url, tab.title, view.favicon)
            analyzePage(view, url)
        }
    }

    /**
     * The page analysis runs each finished page's check script; a video it finds comes back
     * through the "vbrowser" bridge (showParseDialog).
     */
    private val checkListener = object : CheckListener {
        override fun onCheckDataStart() = Logger.d("BrowserFragment", "video check start")

        override fun onCheckDataFailure() = Logger.d("BrowserFragment", "video check failed")

        override fun onCheckDataFinished() = Logger.d("BrowserFragment", "video check finished")
    }

    private fun analyzePage(webView: WebView, url: String) {
        lifecycleScope.launch { videoAnalyzer.analyzeFG(UrlHolder(url), webView, requireContext(), checkListener) }
    }

    /**
     * Shows a page's fullscreen view (video) over the browser, and opens windows the page asks
     * for in new tabs.
     */
    private val fullscreenClient = object : ChromeClientDefaults() {
        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            showCustomView(view, callback)
        }

        override fun onShowCustomView(
            view: View,
            requestedOrientation: Int,
            callback: WebChromeClient.CustomViewCallback?
        ) {
            showCustomView(view, callback)
        }

        override fun onHideCustomView() {
            hideCustomView()
        }

        override fun onCreateWindow(
            webView: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            message: Message
        ): Boolean {
            // The new tab's WebView is handed to the page through the message once it is attached.
            val parent = tabOf(webView)
            val tab = BrowserTab(url = "", parentId = parent?.id)
            tab.pendingTransport = message
            BrowserTabManager.addTab(tab, true)
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleRegistrar().registerFragmentAttachListener(composite)
        menuRegistry.addHandler(BookmarkMenuItem())
        menuRegistry.addHandler(HistoryMenuItem())
        menuRegistry.addHandler(NewTabMenuItem())
        composite.onFragmentCreated(this, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_browser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.browser_nav_back)!!.setOnClickListener {
            attachedView?.webView?.let { if (it.canGoBack()) it.goBack() }
        }
        view.findViewById<View>(R.id.browser_nav_forward)!!.setOnClickListener {
            attachedView?.webView?.let { if (it.canGoForward()) it.goForward() }
        }
        view.findViewById<View>(R.id.browser_nav_home)!!.setOnClickListener {
            visit(BrowserTab.homeUrl())
        }
        view.findViewById<View>(R.id.browser_nav_refresh)!!.setOnClickListener(RefreshClickListener)
        view.findViewById<View>(R.id.browser_nav_tabs)!!.setOnClickListener {
            navigate(R.id.action_browserFragment_to_tabSwitcherFragment, null)
        }
        view.findViewById<View>(R.id.browser_nav_menu)!!.setOnClickListener { showMenu(it) }
        view.findViewById<View>(R.id.browser_address)!!.setOnClickListener {
            navigate(R.id.action_browserFragment_to_browserSearchHistoryFragment, null)
        }
        view.findViewById<View>(R.id.button_analytics)!!.setOnClickListener { analyze() }
        // The page shows in normal (not fullscreen) mode, so the modules set up the toolbar.
        composite.onCustomViewHidden(view)
        BrowserTabManager.bind(this, this)
    }

    override fun onSelectedTabChanged(previous: BrowserTab?, current: BrowserTab?) {
        attachedView?.let { detachWebView(it) }
        if (current == null || view == null) return
        var webView = current.view
        if (webView == null) {
            webView = current.createWebView(this)
            webView.webView.settings.setSupportMultipleWindows(true)
            webView.setBrowserChromeClient(BrowserChromeClient(this))
            webView.setBrowserChromeClient(fullscreenClient)
        }
        (webView.parent as? ViewGroup)?.removeView(webView)
        requireView().findViewById<FrameLayout>(R.id.browser_web_container)!!.addView(webView)
        attachWebView(webView)
        if (!current.inited) {
            current.inited = true
            // A window opened by a page gets its content through the transport; a restored tab
            // already has its page, unless a new url was set on it.
            if (!current.attachWebView(webView.webView) && webView.webView.url != current.url) {
                webView.loadUrl(current.url)
            }
        }
        updateNavButtons()
    }

    override fun onTabCountChanged(totalTabs: Int) {
        view?.findViewById<TextView>(R.id.browser_nav_tabs)?.text = totalTabs.toString()
        composite.onTabStateChanged(totalTabs, false)
    }

    private fun attachWebView(webView: BrowserWebView) {
        webView.addWebViewListener(pageLoadClient)
        webView.addWebViewListener(tabStateClient)
        videoBridge.attach(webView.webView, this)
        attachedView = webView
        composite.onWebViewAttached(webView)
    }

    private fun detachWebView(webView: BrowserWebView) {
        composite.onWebViewDetached(webView)
        webView.removeWebViewListener(pageLoadClient)
        webView.removeWebViewListener(tabStateClient)
        videoBridge.detach(webView.webView)
        (webView.parent as? ViewGroup)?.removeView(webView)
        attachedView = null
    }

    private fun tabOf(webView: WebView): BrowserTab? =
        BrowserTabManager.getAllTabs().find { it.view?.webView === webView }

    private fun updateNavButtons() {
        val root = view ?: return
        val webView = attachedView?.webView
        root.findViewById<View>(R.id.browser_nav_back)!!.isEnabled = webView?.canGoBack() == true
        root.findViewById<View>(R.id.browser_nav_forward)!!.isEnabled = webView?.canGoForward() == true
        root.findViewById<TextView>(R.id.browser_address)!!.text =
            BrowserTabManager.getSelectedTab()?.url?.takeIf { it != BrowserTab.homeUrl() } ?: ""
    }

    /**
     * Web pages (not the home page) go to the history and raise their most-visited count.
     */
    private fun recordVisit(url: String, title: String, favicon: Bitmap?) {
        if (!url.startsWith("http")) return
        BrowserScope.instance.browserScope.launch(Dispatchers.IO) {
            val data = BrowserDataManager.instance
            data.addHistory(History(url = url, title = title, favicon = favicon))
            val visited = data.getMostVisitedByUrl(url)
            if (visited != null) {
                visited.visits += 1
                visited.title = title
                if (favicon != null) visited.icon = favicon
                data.addMostVisited(visited)
            } else {
                data.addMostVisited(MostVisited(url = url, title = title, icon = favicon))
            }
        }
    }

    private fun showMenu(anchor: View) {
        val popup = PopupMenu(requireContext(), anchor)
        for (handler in menuRegistry) {
            handler.findMenuItem(popup.menu)
        }
        popup.setOnMenuItemClickListener(MenuItemClickListener(menuRegistry, this, anchor))
        val detachListener = PopupDetachListener(popup)
        anchor.addOnAttachStateChangeListener(detachListener)
        popup.setOnDismissListener(PopupDismissListener(detachListener, this, anchor))
        popup.show()
    }

    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
        val root = this.view ?: return
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        val fullscreen = root.findViewById<FrameLayout>(R.id.browser_fullscreen)!!
        fullscreen.addView(view)
        fullscreen.visibility = View.VISIBLE
        root.findViewById<View>(R.id.browser_nav_bar)!!.visibility = View.GONE
        composite.onCustomViewShown(root)
    }

    private fun hideCustomView() {
        val root = this.view ?: return
        val view = customView ?: return
        val fullscreen = root.findViewById<FrameLayout>(R.id.browser_fullscreen)!!
        fullscreen.removeView(view)
        fullscreen.visibility = View.GONE
        customView = null
        customViewCallback = null
        showNavBar()
        // The modules set the toolbar up again, so its old menu goes first.
        root.findViewById<androidx.appcompat.widget.Toolbar>(R.id.tool_bar)!!.menu.clear()
        composite.onCustomViewHidden(root)
    }

    fun showNavBar() {
        view?.findViewById<View>(R.id.browser_nav_bar)?.visibility = View.VISIBLE
    }

    fun navigate(id: Int, bundle: Bundle?) {
        findNavController().navigate(id, bundle)
    }

    /**
     * Opens the URL in the current tab, or in a new one when there is none.
     */
    fun visit(url: String) {
        val tab = BrowserTabManager.getSelectedTab()
        val webView = tab?.view
        if (webView != null) {
            webView.loadUrl(url)
        } else {
            BrowserTabManager.newTab(url, true)
        }
    }

    fun pageName(): String = "BrowserFragment"

    /**
     * The user leaves for another app (a file chooser): the current tab is saved first.
     */
    fun onLeaveBrowser() {
        BrowserTabManager.getSelectedTab()?.let { BrowserTabManager.updateTab(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!BrowserUrlHelper.instance.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (composite.onBackPressed()) return
            if (customView != null) {
                customViewCallback?.onCustomViewHidden()
                hideCustomView()
                return
            }
            val webView = attachedView?.webView
            if (webView != null && webView.canGoBack()) {
                webView.goBack()
                return
            }
            composite.onBack()
            isEnabled = false
            requireActivity().onBackPressed()
        }
    }

    fun showAnalyzeButton(show: Boolean) {
        view?.findViewById<View>(R.id.button_analytics)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun autoAnalyzeIfNeed() {
        if (autoAnalyze && vm.canDownload.value == true) analyze()
    }

    /**
     * The analyze button: the analysis dialog shows while the page's script (from the script
     * host) runs again and reports its video through the "vbrowser" bridge.
     */
    private fun analyze() {
        val webView = attachedView ?: return
        val url = webView.url ?: return
        webView.analyzing = true
        analyzeDialog = AnalyzeDialog().also { it.show(childFragmentManager, "analyze_dialog") }
        analyzePage(webView.webView, url)
    }

    /** An analysis result came: a button show held back meanwhile takes place now. */
    private fun endAnalysis() {
        attachedView?.analyzing = false
        if (pendingAnalyticsButtonShow) {
            pendingAnalyticsButtonShow = false
            showAnalyzeButton(vm.canDownload.value == true)
        }
    }

    override fun showParseDialog(videoParseInfo: VideoParseInfo?) {
        endAnalysis()
        analyzeVideo(this, videoParseInfo)
    }

    override fun dismissAnalyzeDialog(reason: String?) {
        endAnalysis()
        analyzeVideo(this, null)
    }

    override fun onDownloadBtnStateChange(enable: Boolean) {
        updateState(attachedView, this, enable)
    }

    override fun callWebView(url: String) {
        attachedView?.loadUrl(url)
    }

    override fun onDestroyView() {
        attachedView?.let { detachWebView(it) }
        // The tabs are saved and their WebViews dropped; binding again restores them from the
        // database.
        BrowserTabManager.getAllTabs().toList().forEach { BrowserTabManager.updateTab(it) }
        BrowserTabManager.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        composite.onDestroy()
        composite.clearListeners()
        super.onDestroy()
    }

    /**
     * Hands an analysis result on to the browser modules, which offer its download; the mode is 1
     * on a page that holds a video, 2 on one that does not.
     */
    inner class BizManager {
        var mode = 0
            private set

        fun setMode(mode: Int, autoAnalyze: Boolean) {
            this.mode = mode
            this@BrowserFragment.autoAnalyze = autoAnalyze
        }

        fun parse(info: VideoParseInfo) = composite.onParseInfo(info)
    }

    /**
     * The page's state that outlives the view: whether it holds a video to download, and whether
     * the args (url and opening bits) were handed to the tabs.
     */
    class BrowserViewModel : ViewModel() {
        val canDownload = MutableLiveData(false)
        var argsTaken = false

        fun setCanDownload(can: Boolean) {
            canDownload.value = can
        }
    }

    /** The analysis dialog: a spinner while the page's script looks for its video. */
    class AnalyzeDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = LoadingDialog(requireContext())
    }
}
