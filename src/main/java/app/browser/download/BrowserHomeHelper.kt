/*
 * Builds the JSON model for a browser home page and serves icon images to a JavaScript bridge.
 * getJson gathers bookmarks topped up with default shortcuts, hot sites from cached config or a
 * bundled asset, and most-visited entries filtered against history. It stores bookmark and
 * most-visited icons as Base64 in iconCache under "image__..." keys, which handleImageRequest
 * later answers from; http image URLs are fetched with Glide and cached by URL. checkRecommendUrl
 * sets isRecommendSite, which decides whether readRecommendJson consults remote config when
 * defaults are built.
 */
package app.browser.download

import android.content.Context
import androidx.fragment.app.Fragment
import app.analytics.VpnTestLogger
import app.browser.facade.BrowserFacade
import app.browser.helper.BrowserUtilsKt
import app.config.RemoteConfig
import app.device.ad.AppPref
import app.jsbridge.BridgeCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lib.browser.pojo.MostVisited
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.common.support.log.core.logger.Logger
import app.base.cache.CacheStoreManager
import app.common.context.core.AppContext
import org.json.JSONObject
import java.nio.charset.Charset
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

object BrowserHomeHelper {

    /**
     * Set true by checkRecommendUrl on a deeplink-site match and reset only by a null or blank
     * URL; a non-matching URL leaves the previous value in place.
     */
    var isRecommendSite = false
    /**
     * Maps "image__bookmark_<id>", "image__mostvisit_<id>" keys or image URLs to Base64 strings,
     * with null stored for entries that have no icon; every access here is wrapped in
     * synchronized(iconCache) because it is touched from IO-dispatcher coroutines, the bridge
     * handler and the Glide callback.
     */
    val iconCache = HashMap<String, String?>()

    fun clearIconCache() {
        synchronized(iconCache) { iconCache.clear() }
    }

    /**
     * Deletes on the IO dispatcher, then replies once through callBack: on failure only
     * {"result":false}, on success also an "item" built from loadFirstMostVisited, so the page can
     * fill the freed slot; that item's icon is cached so a later handleImageRequest can serve it.
     */
    suspend fun deleteVisitedById(id: Long, callBack: BridgeCallback) {
        val mostVisited = BrowserFacade.createViewBinder()
        val deleteResult = withContext(Dispatchers.IO) {
            mostVisited.deleteMostVisited(id)
        }

        val result = JsonObject()
        result.addProperty("result", deleteResult)

        if (!deleteResult) {
            Logger.d("BrowserVM", result.toString())
            callBack.onResult(result.toString())
            return
        }

        val item = withContext(Dispatchers.IO) {
            // With no most-visited entry left, item is null and the reply carries no "item" field.
            val byId = mostVisited.loadFirstMostVisited() ?: return@withContext null
            val imageName = "image__mostvisit_${byId.id}"
            val icon = byId.icon?.let { BrowserUtilsKt.toBase64(it) }
            synchronized(iconCache) { iconCache[imageName] = icon }
            JsonWebItem(byId.id, imageName, byId.title, byId.url)
        }
        item?.let { result.add("item", Gson().toJsonTree(it)) }

        Logger.d("BrowserVM", result.toString())
        callBack.onResult(result.toString())
    }

    suspend fun getJson(isShowMost: Boolean, isShowManager: Boolean): String =
        withContext(Dispatchers.IO) {
            val context = AppContext.getContext()
            val gson = GsonBuilder().create()
            val json = JsonObject()
            val historyDao = BrowserFacade.createHistoryStore()
            // Seven is both the bookmark query limit and the size createDefaultShortcuts fills up
            // to; with 10 stored bookmarks is_more becomes 1, with exactly 7 it stays 0.
            val pageSize = 7
            val bookmarks = historyDao.loadBookmarks(pageSize)
            val total = historyDao.bookmarkCount
            val list = mutableListOf<JsonWebItem>()
            bookmarks.forEach {
                val itemName = "image__bookmark_${it.id}"
                val icon = it.icon?.let { BrowserUtilsKt.toBase64(it) }
                synchronized(iconCache) { iconCache[itemName] = icon }
                list.add(
                    JsonWebItem(it.id, itemName, it.title, it.url)
                )
            }
            // Mutates list in place before serialisation, so url_list already contains any
            // appended default shortcuts.
            createDefaultShortcuts(context, list)
            json.addProperty("is_more", if (total > pageSize) 1 else 0)
            val array = gson.toJsonTree(list).asJsonArray
            json.add("url_list", array)
            val hotsites = CacheStoreManager.get("base", "hotsites")
            // The "switch" flag defaults to 1 when absent; remote "yhotsites" wins, the bundled
            // asset is the fallback, and if both are empty or unreadable no "hot_list" key is
            // written at all.
            if (AppPref.browserShowHotSite && hotsites.getInt("switch", 1) == 1) {
                val type = object : TypeToken<List<JsonWebItem>>() {}.type
                val data = hotsites.get("yhotsites", type, arrayListOf<JsonWebItem>())
                Logger.d("BrowserHomeHelper", "getJson() yHotSites -> $data")
                if (data.isNullOrEmpty()) {
                    val localConfig = try {
                        context.assets.open("browser/hotsites.json").use { it.readBytes() }
                            .toString(Charset.defaultCharset())
                    } catch (e: Exception) {
                        null
                    }
                    if (localConfig != null) {
                        Logger.d("BrowserHomeHelper", "getJson() localConfig -> $localConfig")
                        val type2 = object : TypeToken<List<JsonWebItem>>() {}.type
                        val localYHotSites = gson.fromJson<MutableList<JsonWebItem>>(
                            localConfig,
                            type2
                        )
                        if (!localYHotSites.isNullOrEmpty()) {
                            json.add("hot_list", gson.toJsonTree(localYHotSites).asJsonArray)
                        }
                    }
                } else {
                    json.add("hot_list", gson.toJsonTree(data).asJsonArray)
                    Logger.d("BrowserHomeHelper", "json object add remote hotsites")
                }
            }

            val historyOperator = BrowserFacade.createHistoryOperator()
            // Used only to filter most-visited entries, yet loaded even when isShowMost is false.
            val historyList = historyOperator.getHistoryList()
            if (isShowMost) {
                json.addProperty("is_show_most", 1)
                val mostVisitedList = BrowserFacade.createViewBinder().loadMostVisited(5)
                val selVisitList = mutableListOf<MostVisited>()
                // Keeps each of up to five most-visited entries whose title is a prefix of some
                // history title, e.g. "News" matches "News - Today"; break stops one entry being
                // added twice, and an empty title matches any history item.
                for (mostVisited in mostVisitedList) {
                    VpnTestLogger.instance.log("most visit: url:${mostVisited.url}  title:${mostVisited.title}")
                    for (historyItem in historyList) {
                        if (historyItem.title.startsWith(mostVisited.title)) {
                            selVisitList.add(mostVisited)
                            break
                        }
                    }
                }
                val mostList = mutableListOf<JsonWebItem>()
                selVisitList.forEachIndexed { _, it ->
                    val itemName = "image__mostvisit_${it.id}"
                    val icon = it.icon?.let { BrowserUtilsKt.toBase64(it) }
                    synchronized(iconCache) { iconCache[itemName] = icon }
                    mostList.add(
                        JsonWebItem(
                            it.id,
                            itemName,
                            it.title,
                            it.url
                        )
                    )
                }
                val mostJsonArray = gson.toJsonTree(mostList).asJsonArray
                json.add("most_list", mostJsonArray)
            } else {
                json.addProperty("is_show_most", 0)
            }

            // Flags are written as 1/0 integers rather than booleans, matching is_show_most and
            // is_more.
            json.addProperty("is_show_manager", if (isShowManager) 1 else 0)
            val jsStr = json.toString()
            Logger.d("BrowserHomeHelper", "json -> $jsStr")
            Logger.d("BrowserHomeHelper", "json size -> ${jsStr.length}")
            return@withContext jsStr
        }

    /**
     * Unlike the hot-site asset, a failure to open recommend.json is not caught here and
     * propagates out of getJson; when isRecommendSite is set, the asset text is passed to
     * getBrowserBookmarks as its default.
     */
    private fun readRecommendJson(context: Context): String {
        var defRecommend = context.assets.open("recommend.json").use { it.readBytes() }
            .toString(Charset.defaultCharset())
        if (isRecommendSite) {
            defRecommend = RemoteConfig.INSTANCE.getBrowserBookmarks(defRecommend)
        }

        return defRecommend
    }

    /**
     * Fills shortcuts up to seven with defaults from the cached "def" list, or from
     * readRecommendJson when that list is empty. Defaults are keyed by host (full URL when getHost
     * gives null), so a later default with the same host replaces an earlier one but keeps its
     * position, and defaults sharing a host with an existing shortcut are dropped.
     */
    private fun createDefaultShortcuts(context: Context, shortcuts: MutableList<JsonWebItem>) {
        Logger.i("BrowserVM", "try create def shortcut")
        // Only exactly seven skips the work; the trim loop below handles any larger list.
        if (shortcuts.size == 7) {
            return
        }
        val bookmarks = CacheStoreManager.get("base", "bookmarks")
        val type = object : TypeToken<List<JsonWebItem>>() {}.type
        val def = bookmarks.get("def", type, emptyList<JsonWebItem>()) ?: emptyList()
        var defShortcuts = def
        if (defShortcuts.isEmpty()) {
            val defRecommend = readRecommendJson(context)
            Logger.d("BrowserHomeHelper", "getJson() recommend -> $defRecommend")
            defShortcuts = GsonBuilder().create().fromJson(
                defRecommend,
                object : TypeToken<List<JsonWebItem>>() {}.type
            )
        }
        val all = LinkedHashMap<String, JsonWebItem>()
        defShortcuts.forEach { all[BrowserUtilsKt.getHost(it.itemUrl) ?: it.itemUrl] = it }
        shortcuts.forEach {
            val host = BrowserUtilsKt.getHost(it.itemUrl) ?: it.itemUrl
            if (all.containsKey(host)) {
                all.remove(host)
            }
        }
        shortcuts.addAll(all.values)
        // Trimming from the end keeps user bookmarks ahead of defaults: 4 bookmarks plus 6
        // defaults, one sharing a host, gives 9 items cut back to 7.
        while (shortcuts.size > 7) {
            shortcuts.removeAt(shortcuts.lastIndex)
        }
    }

    /**
     * Returns on the first deeplink site contained in url; when none match, isRecommendSite keeps
     * whatever value it had.
     */
    fun checkRecommendUrl(url: String?) {
        if (url.isNullOrBlank()) {
            isRecommendSite = false
            return
        }
        val sites = RemoteConfig.INSTANCE.deeplinkSites
        sites.forEach {
            if (url.contains(it)) {
                isRecommendSite = true
                return
            }
        }
    }

    /**
     * Expects param as JSON with "img", "id" and "wrap" and replies with the same id and wrap plus
     * Base64 in "img". An "image_" key is answered only from the cache, so a miss or a null icon
     * sends nothing; an http URL is answered from the cache or loaded; any other non-empty value
     * is echoed back unchanged, and an empty "img" gets no reply.
     */
    fun handleImageRequest(
        fragment: Fragment,
        param: String,
        callBackFunction: BridgeCallback
    ) {
        val activity = fragment.activity
        // Skipping when the activity is gone or finishing avoids starting a Glide load on a dead
        // host.
        if (activity == null || activity.isFinishing == true) {
            return
        }
        val paramObj = JSONObject(param)
        val image = paramObj.optString("img")
        if (image.isNotEmpty()) {
            if (image.startsWith("image_")) {
                val base64 = synchronized(iconCache) { iconCache[image] }
                if (base64 != null) {
                    val id = paramObj.optLong("id")
                    val wrap = paramObj.optString("wrap")
                    val newJson = JsonObject()
                    newJson.addProperty("id", id)
                    newJson.addProperty("img", base64)
                    newJson.addProperty("wrap", wrap)
                    callBackFunction.onResult(newJson.toString())
                }
            } else if (image.startsWith("http")) {
                val base64 = synchronized(iconCache) { iconCache[image] }
                // Read before the load so the asynchronous Glide callback can echo them back.
                val id = paramObj.optLong("id")
                val wrap = paramObj.optString("wrap")
                if (base64 != null) {
                    val newJson = JsonObject()
                    newJson.addProperty("id", id)
                    newJson.addProperty("img", base64)
                    newJson.addProperty("wrap", wrap)
                    callBackFunction.onResult(newJson.toString())
                } else {
                    // Glide.with(fragment) ties the load to the fragment's lifecycle; a reply is
                    // sent only from onResourceReady, and the Base64 is cached under the URL so
                    // repeat requests return immediately.
                    Glide.with(fragment).asBitmap().load(image)
                        .into(object : CustomTarget<Bitmap?>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                val base64 = BrowserUtilsKt.toBase64(resource)
                                synchronized(iconCache) { iconCache[image] = base64 }
                                val object1 = JsonObject()
                                object1.addProperty("id", id)
                                object1.addProperty("img", base64)
                                object1.addProperty("wrap", wrap)
                                callBackFunction.onResult(object1.toString())
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
                }
            } else {
                callBackFunction.onResult(param)
            }
        }
    }
}
