/*
 * Links a browser fragment's web view to the download flow. Parsed video info and web view
 * download requests each open a file info dialog, and confirming it opens a success dialog with
 * the task's name. When the custom toolbar view is hidden, the main menu is inflated and its
 * download item opens the download screen. Its badge follows the helper's task list. An optional
 * guide tip is shown only while the current URL equals the home URL, and is rechecked on attach,
 * page start, non-reload state changes and detach.
 */
package app.browser.download

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.download.task3.DownloadFile
import app.download.task3.DownloadGroup
import app.download.task3.VideoInfo
import app.download.task3.WebDownloadHelper
import app.device.ad.AppPref
import app.support.tools.security.digest.Md5Tool
import ui.selection.ViewVisibilityKt
import app.browser.helper.BrowserTabManager
import app.browser.tab.BrowserTab
import app.browser.webclient.WebClientDefaults
import app.webview.WebViewClientCallbacks
import com.lib.browser.R
import com.lib.browser.page.BrowserFragment
import com.lib.browser.pojo.VideoParseInfo
import com.lib.browser.view.BrowserWebView
import com.garnorio.logic.main.browser.dialog.DownloadAddSuccessDialog
import com.garnorio.logic.main.browser.dialog.DownloadGuideDialog
import com.garnorio.logic.main.browser.dialog.FileInfoDialog

class BrowserDownloadEvent : BrowserCallbackAdapter() {

    /**
     * Null means there is no tip to update; it is set in onCustomViewHidden only while the guide
     * preference is on.
     */
    private var tipView: View? = null
    /**
     * Kept so onWebViewDetached removes the same listener instance that was added on attach.
     */
    private var webViewListener: WebViewClientCallbacks? = null

    override fun onParseInfo(videoParseInfo: VideoParseInfo) {
        super.onParseInfo(videoParseInfo)
        // Parse results are dropped when the fragment reference is no longer set.
        fragmentRef.get()?.let { fragment ->
            val task = WebDownloadHelper.instance.buildVideoTask(videoParseInfo)
            FileInfoDialog()
                .setData(task)
                .setDownloadCallback { taskInfo ->
                    fragment.showNavBar()
                    // After a download is added, the tip is dropped, so later URL changes no
                    // longer show or hide it.
                    tipView = null
                    DownloadAddSuccessDialog()
                        .setName(
                            taskInfo?.getExtInfoObj(VideoInfo::class.java)?.name ?: ""
                        ).show(fragmentRef.get()!!.childFragmentManager)
                }
                .supportAnimation(true)
                .show(fragment.childFragmentManager, "video_parse_dialog")
        }
    }

    override fun onWebViewAttached(webView: BrowserWebView) {
        super.onWebViewAttached(webView)

        // Matches the tip to a page that is already loaded, which gets no new page-start event.
        updateTipVisibility(webView.url)

        val listener = object : WebClientDefaults() {

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                updateTipVisibility(url)
            }

            override fun onPageStateChanged(webView: WebView, url: String, isReload: Boolean) {
                super.onPageStateChanged(webView, url, isReload)
                // A reload keeps the same URL, so the tip state is already correct.
                if (!isReload) {
                    updateTipVisibility(url)
                }
            }
        }

        webView.addWebViewListener(listener)
        webViewListener = listener

        // launchWhenStarted holds the dialog back until the fragment is at least STARTED.
        webView.webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            fragmentRef.get()?.lifecycleScope?.launchWhenStarted {
                // The id is derived only from the URL, so repeated downloads of one URL get the
                // same fid.
                val fid = Md5Tool.md5(url)
                // For example "video/mp4" gives "video"; a mimetype without a slash is kept whole.
                val webType = mimetype.substringBefore("/")
                val headers =
                    if (userAgent.isNullOrEmpty()) null else mapOf("User-Agent" to userAgent)
                val downloadFileInfo = DownloadFile(fid, contentLength, mimetype, url, webType, headers)
                val name = URLUtil.guessFileName(
                    downloadFileInfo.url,
                    contentDisposition,
                    mimetype
                )
                // Referrer page: the web view's URL, or for a tab without URL the URL of its parent tab
                val urlRef = if (webView.url.isNullOrEmpty()) {
                    val tab = BrowserTabManager.getSelectedTab()
                    // The parent tab's URL is used only when the selected tab itself has no URL;
                    // with no selected tab, or one that has a URL, the referrer is null.
                    if (tab != null && tab.url.isNullOrEmpty()) {
                        tab.parentId?.let { parentId ->
                            BrowserTabManager.getTabById(parentId)
                        }?.url
                    } else {
                        null
                    }
                } else {
                    webView.url
                }
                val downloadList = listOf(downloadFileInfo)
                val downloadGroup = DownloadGroup(name, urlRef, "", downloadList)
                FileInfoDialog()
                    .setData(downloadGroup)
                    .setDownloadCallback { taskInfo ->
                        fragmentRef.get()?.showNavBar()
                        // This shadows the guessed file name; the success dialog shows the task's
                        // VideoInfo name, or an empty string.
                        val name =
                            taskInfo?.getExtInfoObj(VideoInfo::class.java)?.name ?: ""
                        DownloadAddSuccessDialog()
                            .setName(name)
                            .show(fragmentRef.get()!!.childFragmentManager)
                    }
                    .supportAnimation(true)
                    .show(fragmentRef.get()!!.childFragmentManager, "download_dialog")
            }
        }
    }

    override fun onCustomViewHidden(customView: View) {
        super.onCustomViewHidden(customView)
        // The custom view must contain this toolbar; it must also contain the container when the
        // guide is on, and the fragment reference must be set, or these assertions throw.
        val toolBar = customView.findViewById<Toolbar>(R.id.tool_bar)!!
        toolBar.inflateMenu(R.menu.menu_toolbar_main)
        val downloadMIt = toolBar.menu.findItem(R.id.action_menu_download)
        // The action view takes the click itself, so it is forwarded to the menu so that the item
        // listener below runs.
        downloadMIt.actionView?.setOnClickListener(ActionViewClickListener(downloadMIt, toolBar))
        toolBar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_menu_download -> {
                    fragmentRef.get()!!.findNavController().navigate(R.id.action_browserFragment_to_browserDownloadFragment)
                    return@setOnMenuItemClickListener true
                }
            }
            return@setOnMenuItemClickListener false
        }

        // Bound to the view lifecycle owner, so badge updates stop when the fragment's view is
        // destroyed.
        WebDownloadHelper.instance.tasks.observe(fragmentRef.get()!!.viewLifecycleOwner) { tasks ->
            val downloadMIt = toolBar.menu.findItem(R.id.action_menu_download)
            downloadMIt.actionView?.let { actionView ->
                val tv = actionView.findViewById<TextView>(R.id.unread_tv)
                tv ?: return@let
                val t = tasks.size
                // For example, 150 tasks show "99+" and 0 tasks hide the badge.
                tv.text = if (t > 99) "99+" else "$t"
                tv.visibility = if (t > 0) View.VISIBLE else View.GONE
            }
        }

        if (AppPref.browserShowDownloadGuide) {
            val container = customView.findViewById<ViewGroup>(R.id.container)!!
            this.tipView = createTipView(fragmentRef.get()!!, container)
        }
    }

    /**
     * Inflates without attaching, then adds the view to the container itself; the tip starts
     * visible until the next URL check.
     */
    fun createTipView(fragment: BrowserFragment, container: ViewGroup): View {
        val view =
            LayoutInflater.from(container.context)
                .inflate(R.layout.item_toolbar_menu_download_tip, container, false) as TextView
        view.setText(R.string.download_home_tip)
        container.addView(view)
        view.setOnClickListener {
            // The guide cannot be cancelled, and the flag is stored only through the positive
            // callback.
            DownloadGuideDialog()
                .setCanCancel(false)
                .setPositiveCallback {
                    AppPref.browserClickDownloadGuide = true
                }
                .show(fragment.childFragmentManager, "video_dialog")
        }
        return view
    }

    override fun onCustomViewShown(customView: View) {
        super.onCustomViewShown(customView)
        // Once the custom view is shown, URL changes no longer touch the old tip.
        this.tipView = null
    }

    override fun onWebViewDetached(webView: BrowserWebView) {
        super.onWebViewDetached(webView)
        // Both listeners are removed, so a detached web view no longer opens download dialogs or
        // updates the tip.
        webView.webView.setDownloadListener(null)
        webViewListener?.let { webView.removeWebViewListener(it) }
        updateTipVisibility(webView.url)
    }

    private fun updateTipVisibility(url: String?) {
        tipView?.let {
            if (url == BrowserTab.homeUrl()) {
                ViewVisibilityKt.show(it)
            } else {
                ViewVisibilityKt.hide(it)
            }
        }
    }

    private class ActionViewClickListener(private val item: MenuItem, private val toolBar: Toolbar) :
        View.OnClickListener {

        override fun onClick(it: View) {
            // Runs the item's action as if the item were tapped, reaching the listener set in
            // onCustomViewHidden.
            toolBar.menu.performIdentifierAction(item.itemId, 0)
        }
    }
}
