/*
 * Entry point that sets the API domain and refreshes script resources, changes the default tab URL
 * and title, exposes mutable limits and hands out new bookmark, history and most-visited helpers.
 */
package app.browser.facade

import app.common.context.core.AppContext
import analyze.api.ScriptHelper
import analyze.api.ScriptUtil
import analyze.api.ApiService
import app.browser.bookmarks.BookmarkFacade
import app.browser.bookmarks.HistoryOperator
import app.browser.bookmarks.MostVisitedFacade
import app.browser.helper.BrowserScope
import app.browser.tab.BrowserTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 浏览器对外入口
 * 负责域名配置、默认页面设置以及各操作器的创建
 */
object BrowserFacade {

    // 默认数量限制
    @JvmField
    var DEFAULT_PAGE_LIMIT = 50
    @JvmField
    var DEFAULT_HISTORY_LIMIT = 500

    /**
     * 设置域名并更新分析脚本资源
     */
    fun analyzeDomain(domain: String) {
        // 先设置接口域名
        ApiService.setDomain(domain)

        // 在浏览器协程作用域的 IO 线程中解压并更新脚本资源
        BrowserScope.instance.browserScope.launch(Dispatchers.IO) {
            // Extraction finishes before updateResource starts, since both run in order in one
            // coroutine; analyzeDomain itself returns without waiting for either.
            ScriptUtil.extractRes(AppContext.getContext())
            ScriptHelper.updateResource(AppContext.getContext())
        }
    }

    /**
     * 设置默认标签页的网址与标题
     */
    fun saveHistory(url: String, title: String) {
        // Changes the defaults held on the shared TabCodec instance, so every later reader of
        // these properties sees them.
        val tab = BrowserTab.TabCodec
        tab.defaultUrl = url
        tab.defaultTitle = title
    }

    /**
     * Reads the field on each call, so a value assigned to the public field is returned from then
     * on.
     */
    fun getHistoryLimit(): Int {
        return DEFAULT_HISTORY_LIMIT
    }

    fun getPageLimit(): Int {
        return DEFAULT_PAGE_LIMIT
    }

    /**
     * 获取收藏与书签门脸
     */
    fun createHistoryStore(): BookmarkFacade {
        // Each call builds a new instance; nothing is cached.
        return BookmarkFacade()
    }

    /**
     * 获取历史记录操作器
     */
    fun createHistoryOperator(): HistoryOperator {
        // Each call returns a new operator.
        return HistoryOperator()
    }

    /**
     * 获取高频访问网址管理器
     */
    fun createViewBinder(): MostVisitedFacade {
        // Each call returns a new MostVisitedFacade.
        return MostVisitedFacade()
    }
}
