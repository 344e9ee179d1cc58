/*
 * Keeps the browser's open tabs in one in-memory list with a single selected tab, and mirrors
 * changes into the tab database and the saved selected-tab id unless bit 16 of the config flags is
 * set. bind must run first: it stores the listener, reads the fragment's config and url, then
 * restores, clears or replaces the stored tabs inside the fragment's lifecycle scope. Later calls
 * add, select and delete tabs, and the listener hears of count and selection changes. Database
 * writes run on the IO dispatcher in the browser scope, while the list itself changes on the
 * coroutine's own context.
 */
package app.browser.helper

import androidx.lifecycle.lifecycleScope
import app.browser.prefs.PrefsBridge
import app.browser.tab.BrowserTab
import app.common.support.log.core.logger.Logger
import com.lib.browser.db.entity.DBBrowserTab
import com.lib.browser.page.BrowserFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BrowserTabManager {

    /**
     * Set by bind and cleared by release; onTabCountChanged gets the size after adds, deletes and
     * a restore.
     */
    interface TabListener {
        fun onSelectedTabChanged(previous: BrowserTab?, current: BrowserTab?)
        fun onTabCountChanged(totalTabs: Int)
    }

    private val tabs = mutableListOf<BrowserTab>()

    // Config bits from the fragment args; with bit 16 set nothing is written to the database or prefs.
    private var flags = 0
    private var currentTab: BrowserTab? = null
    private var listener: TabListener? = null

    fun selectTab(tab: BrowserTab) {
        activateTab(tab)
    }

    fun release() {
        for (tab in tabs) {
            tab.removeView()
        }
        tabs.clear()
        listener = null
        currentTab = null
    }

    /**
     * Notifies even when the tab equals the previous one; activateTab filters that case, but bind
     * and the delete paths call this directly.
     */
    private fun setCurrentTab(tab: BrowserTab?) {
        val prev = currentTab
        currentTab = tab
        listener?.onSelectedTabChanged(prev, currentTab)
    }

    /**
     * The entity is built before the launch, so the write uses the tab's values at call time.
     */
    fun updateTab(tab: BrowserTab) {
        if (!hasFlag(16)) {
            val dbTab = tab.toDbTab()
            BrowserScope.instance.browserScope.launch(Dispatchers.IO) {
                BrowserDataManager.instance.database.browserTabDao()
                    .updateTab(dbTab)
            }
        }
    }

    /**
     * Matches by id rather than by reference; any position outside the list gives false, e.g. pos
     * 2 in a two-tab list.
     */
    fun isSelectedAt(pos: Int): Boolean {
        if (tabs.isEmpty()) return false
        if (tabs.size <= pos) return false
        if (pos < 0) return false
        return currentTab != null && currentTab!!.id == tabs[pos].id
    }

    /**
     * Ids of 0 or below are not saved, so a tab without an assigned id never becomes the saved
     * selection.
     */
    private fun activateTab(tab: BrowserTab) {
        if (tab == currentTab) return
        Logger.d("BrowserTabHelper", "active Tab ${tab}")
        setCurrentTab(tab)

        if (!hasFlag(16)) {
            if (tab.id > 0) {
                PrefsBridge.putPref("_selected_tab_id", tab.id)
            }
        }
    }

    /**
     * The outgoing tab's preview is saved first. The insert is awaited so the tab carries its
     * database id before it joins the list and is activated, and the saved selected id then points
     * at a stored row. The list changes only after the coroutine runs, not when this returns.
     */
    fun addTab(tab: BrowserTab, active: Boolean) {
        Logger.d("BrowserTabHelper", "create Tab ${active}")
        BrowserPreviewCache.saveTabPreview(currentTab)
        BrowserScope.instance.browserScope.launch {
            if (!hasFlag(16)) {
                val dbTab = tab.toDbTab()
                val id = withContext(Dispatchers.IO) {
                    BrowserDataManager.instance.database.browserTabDao()
                        .insertTab(dbTab)
                }
                tab.id = id
            }
            tabs.add(tab)
            listener?.onTabCountChanged(tabs.size)
            if (active)
                activateTab(tab)
        }
    }

    fun newTab(url: String = BrowserTab.newTabUrl(), active: Boolean, parentId: Long? = null) {
        val tab = BrowserTab(url = url, parentId = parentId)
        addTab(tab, active)
    }

    /**
     * 0 is also the default bind reads when nothing is saved.
     */
    fun deleteAllTabs() {
        Logger.d("BrowserTabHelper", "del all Tab")
        if (!hasFlag(16)) {
            PrefsBridge.putPref("_selected_tab_id", 0L)
        }
        for (tab in tabs) {
            BrowserPreviewCache.deleteTabPreview(tab.id)
            tab.removeView()
        }
        tabs.clear()
        listener?.onTabCountChanged(tabs.size)
        setCurrentTab(null)

        if (!hasFlag(16)) {
            BrowserScope.instance.browserScope.launch(Dispatchers.IO) {
                BrowserDataManager.instance.database.browserTabDao().deleteAllTabs()
            }
        }
    }

    fun removeCurrentTab() {
        currentTab?.let { deleteTab(it) }
    }

    /**
     * A tab that is not selected leaves the selection unchanged. Example: closing the selected tab
     * whose parentId is 3 while tab 3 is open selects tab 3; if tab 3 is gone, the last tab in the
     * list is selected.
     */
    fun deleteTab(tab: BrowserTab) {
        Logger.d("BrowserTabHelper", "del Tab ${tab}")
        tabs.remove(tab)
        listener?.onTabCountChanged(tabs.size)
        BrowserPreviewCache.deleteTabPreview(tab.id)
        if (tab == currentTab) {
            if (tabs.isNotEmpty()) {
                // Prefer the closed tab's parent, otherwise fall back to the last tab.
                val parent = tab.parentId?.let { pId -> tabs.find { pId == it.id } }
                activateTab(parent ?: tabs.last())
            } else {
                setCurrentTab(null)
            }
        }
        tab.removeView()
        if (!hasFlag(16)) {
            BrowserScope.instance.browserScope.launch(Dispatchers.IO) {
                val r = BrowserDataManager.instance.database.browserTabDao()
                    .deleteTab(tab.id)
                Logger.i("BrowserTabHelper", "delete db ${tab.id} r=${r}")
            }
        }
    }

    fun getSelectedTab(): BrowserTab? {
        return currentTab
    }

    fun getTabById(id: Long): BrowserTab? {
        val tab = tabs.find { it.id == id }
        tab?.let { Logger.d("BrowserTabHelper", "get Tab by id ${it}") }
        return tab
    }

    /**
     * Returns the backing list itself, so the caller sees later changes.
     */
    fun getAllTabs(): List<BrowserTab> {
        return tabs
    }

    fun getTabCount(): Int {
        val size = tabs.size
        Logger.d("BrowserTabHelper", "get Tab size=${size}")
        return size
    }

    /**
     * Uses equals through indexOf; -1 when nothing is selected or the tab is not in the list.
     */
    fun getCurrentIndex(): Int {
        return if (currentTab != null && tabs.isNotEmpty()) {
            tabs.indexOf(currentTab)
        } else -1
    }

    fun bind(fragment: BrowserFragment, l: TabListener) {
        listener = l
        // The args url and the opening bits (4, 8, 32) go to the tabs once; a view created again on
        // the way back from History, Bookmarks or Downloads keeps the tab on its page.
        val taken = fragment.vm.argsTaken
        // On a later bind only bit 16 survives; e.g. config 20 (bits 4 and 16) gives flags 20
        // first and 16 afterwards.
        flags = if (taken) fragment.args.config and 16 else fragment.args.config
        val url = fragment.args.url.takeUnless { taken }
        fragment.vm.argsTaken = true
        fragment.lifecycleScope.launch {
            // Bit 32: skip restoring and always open a fresh tab.
            if (hasFlag(32)) {
                newTab(url ?: BrowserTab.newTabUrl(), true)
                return@launch
            }
            var selectedTab: BrowserTab? = null
            // Bit 8: drop the stored tabs instead of restoring them.
            if (hasFlag(8)) {
                withContext(Dispatchers.IO) {
                    BrowserDataManager.instance.database.browserTabDao().deleteAllTabs()
                }
            } else {
                val list: List<DBBrowserTab> = withContext(Dispatchers.IO) {
                    BrowserDataManager.instance.database.browserTabDao().getAll()
                }
                val selectedTabId =
                    PrefsBridge.getPref("_selected_tab_id", Long::class.java, 0L)

                list.forEach {
                    val tab = BrowserTab.fromDbTab(it)
                    if (selectedTabId == tab.id) {
                        selectedTab = tab
                    }
                    tabs.add(tab)
                }
                listener?.onTabCountChanged(tabs.size)
            }
            // Bit 4: open a new tab on top of the restored ones unless the tab limit is reached.
            if (tabs.isNotEmpty() && (!hasFlag(4) || tabs.size >= 50)) {
                if (selectedTab != null) {
                    // The args url replaces the selected tab's page in memory only; nothing is
                    // written to the database here.
                    if (!url.isNullOrEmpty())
                        selectedTab?.url = url
                    setCurrentTab(selectedTab)
                } else {
                    // No restored tab matched the saved id, so the last one is selected.
                    activateTab(tabs.last())
                }
            } else {
                // Also reached when bit 8 wiped the stored tabs or none were stored.
                newTab(url ?: BrowserTab.newTabUrl(), true)
            }
        }
    }

    private fun hasFlag(flag: Int): Boolean {
        return (flags and flag) == flag
    }

    /**
     * Uses the same limit of 50 as the check in bind.
     */
    fun isTabLimitReached(): Boolean {
        return getTabCount() >= 50
    }
}
