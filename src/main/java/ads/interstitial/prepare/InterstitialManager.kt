/*
 * Keeps one interstitial ad per placement id: it loads the ad on request, shows it later, and uses
 * a shared default placement as a fallback. Loads enter through prepareAdWithCallback or the
 * sequential prepareAll chain. That path creates a PlacementState whose loader listener, installed
 * by setLoadListener, updates the state, the fail-status string and the one-shot load callback.
 * showAd reads that state, drops expired ads, and otherwise borrows through findReplacement when
 * the fail status allows it. prepareAdWithCallback and showAd throw off the main thread, and the
 * maps have no locking.
 */
package ads.interstitial.prepare

import android.app.Activity
import android.content.Context
import android.os.Looper
import app.common.context.core.AppContext
import com.app.feature.ad.interstitial.core.AdConfig
import com.app.feature.ad.interstitial.core.log.Logger
import com.app.feature.ad.interstitial.core.model.PlacementState
import com.app.feature.ad.interstitial.core.model.PrepareInfo
import com.app.feature.ad.interstitial.core.stat.EventTracker
import com.app.feature.ad.mediator.publish.AdLoader
import com.app.feature.ad.mediator.publish.AdLoaderFactory
import com.app.feature.ad.mediator.publish.LoadCallback
import com.app.feature.ad.mediator.publish.adobject.AdObject
import com.app.feature.ad.mediator.publish.adobject.IAdInterstitial
import com.app.feature.service.locator.EventLogger

object InterstitialManager {

    // region: Internal Data
    private val placementStates: MutableMap<String, PlacementState> = mutableMapOf()
    /**
     * Last outcome per placement. It decides needsDefaultReplace and gives the reason tracked on
     * show failures, and a load success clears it.
     */
    private val failStatuses: MutableMap<String, String> = mutableMapOf()
    /**
     * One-shot load results, removed by invokeCallback before they run.
     */
    private val loadCallbacks: MutableMap<String, (Boolean) -> Unit> = mutableMapOf()
    /**
     * Keyed by the placement whose loader listener reports onShow, which can differ from the
     * placement the caller asked for.
     */
    private val showCallbacks: MutableMap<String, (Int) -> Unit> = mutableMapOf()
    /**
     * Entries here are removed and run when the matching loader reports onClose.
     */
    private val completionCallbacks: MutableMap<String, () -> Unit> = mutableMapOf()

    /**
     * The default placement has a single state held here, outside placementStates.
     */
    private val defaultStateLazy = lazy { PlacementState() }
    private val defaultPlacementState: PlacementState by defaultStateLazy

    /**
     * Fetched from the service locator on first use, and looked up again while it stays null.
     */
    private var loaderFactory: AdLoaderFactory? = null

    // Id of the placement whose loader owned the ad most recently shown by showAd.
    private var lastShownOwnerId: String? = null
    // endregion

    // region: Load Ad
    @JvmStatic
    fun prepareAdWithCallback(placementId: String, callback: LoadCallback?, force: Boolean) {
        Logger.log("prepare ---- $placementId")
        // Off the main thread this throws rather than returning, so no load callback fires.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("it is not ui thread")
        }
        // The click limit stops any load, but the stored load callback still gets false, so a
        // prepareAll chain moves on.
        if (AdConfig.isClickLimitReached()) {
            Logger.log("prepare fail ---- user click count more than config, skip prepare")
            EventTracker.track("skip", placementId)
            invokeCallback(placementId, success = false)
            return
        }
        // The default ad is topped up on every prepare that passes the click limit, even if this
        // placement then fails.
        loadDefaultAd()
        EventTracker.track("start", placementId)
        val state = placementStates[placementId]
        if (state != null) {
            // A load already in flight is not restarted, and the status stays prepare_loading so a
            // show can fall back meanwhile.
            if (state.isLoading) {
                EventTracker.track("loading", placementId)
                setFailStatus(placementId, "prepare_loading")
                Logger.log("prepare fail ---- $placementId ad is loading")
                invokeCallback(placementId, success = false)
                return
            }
            if (state.adLoader?.isIdle() == false) {
                EventTracker.track("cache", placementId)
                Logger.log("prepare fail ---- $placementId ad had cache")
                invokeCallback(placementId, success = false)
                return
            }
        }
        // The state is stored before the condition checks. A placement that fails them still has
        // an entry, so showAd reports its fail status instead of "no call prepare".
        val targetState = state ?: PlacementState().also { placementStates[placementId] = it }
        // force skips only this condition; the click limit and replace checks still apply.
        if (!force && !AdConfig.reachesCondition(placementId, "ad_interstitial_prepare")) {
            setFailStatus(placementId, "prepare_fail")
            Logger.log("prepare fail ---- $placementId ad not reach condition")
            invokeCallback(placementId, success = false)
            return
        }
        // Placements configured for replacement never load their own ad. Their status makes
        // needsDefaultReplace true, so showAd borrows the default or another placement's ad.
        if (AdConfig.shouldReplace(placementId)) {
            EventTracker.track("replace", placementId)
            setFailStatus(placementId, "replace_with_default")
            Logger.log("prepare fail ---- $placementId ad replace with default")
            invokeCallback(placementId, success = false)
            return
        }
        if (targetState.adLoader == null) {
            val loader = createAdLoader(AppContext.getContext(), placementId)
            if (loader == null) {
                setFailStatus(placementId, "prepare_noexist")
                EventTracker.track("fail", placementId, "create_fail")
                // Without a state, a later showAd fails and tracks prepare_noexist as its reason.
                placementStates.remove(placementId)
                invokeCallback(placementId, success = false)
                return
            }
            // The listener is attached before the loader is stored, so every load event for this
            // placement updates targetState.
            setLoadListener(placementId, loader, targetState)
            targetState.adLoader = loader
        }
        // Marked as loading before startLoad, so a repeated prepare during the load takes the
        // loading branch.
        targetState.isLoading = true
        setFailStatus(placementId, "prepare_loading")
        startLoad(targetState, placementId, callback)
    }

    /**
     * Loads only when the loader is idle and stamps startTime for the load-time event. A busy
     * loader reports false through the stored load callback, and a state without a loader does
     * nothing. The LoadCallback goes to the loader and is separate from loadCallbacks.
     */
    fun startLoad(state: PlacementState, placementId: String, callback: LoadCallback? = null) {
        EventTracker.track("start_load", placementId)
        Logger.log("prepare ---- act start load $placementId")
        state.adLoader?.let { loader ->
            if (loader.isIdle()) {
                state.startTime = System.currentTimeMillis()
                loader.load(callback)
            } else {
                invokeCallback(placementId, false)
            }
        }
    }

    /**
     * Replaces any pending callback for the placement; it fires once, on the next invokeCallback.
     */
    fun setLoadCallback(placementId: String, callback: (Boolean) -> Unit) {
        loadCallbacks[placementId] = callback
    }
    // endregion

    // region: Show Ad
    @JvmStatic
    fun showAd(placementId: String, activity: Activity?, force: Boolean): Pair<Boolean, String?> {
        // Returns (true, adId) after showing and (false, null) otherwise; it uses the Activity
        // when given, else the application context.
        val context = activity ?: AppContext.getContext()
        Logger.log("showAd call ---- $placementId")
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("it is not ui thread")
        }
        if (AdConfig.isClickLimitReached()) {
            Logger.log("showAd fail ---- user click count more than config, skip show")
            EventTracker.trackNoTime("skip", placementId)
            return Pair(false, null)
        }
        EventTracker.trackNoTime("start", placementId)
        // Without force, the attempt is recorded before the condition check, so refused shows
        // still count.
        if (!force) {
            AdConfig.recordAttempt(placementId)
            if (!AdConfig.checkCondition(placementId, "ad_interstitial_show")) {
                Logger.log("showAd fail ---- $placementId not reach condition")
                return Pair(false, null)
            }
        }
        // No state means prepare never ran for this id or no loader could be created.
        val state = placementStates[placementId] ?: run {
            EventTracker.trackNoTime("fail", placementId, getFailStatus(placementId))
            Logger.log("showAd fail ---- $placementId no call prepare")
            return Pair(false, null)
        }
        var ad = state.adLoader?.ad
        // checkCacheTime reports true when the cached ad has expired
        if (AdConfig.checkCacheTime(state.loadTime)) {
            ad = null
            Logger.log("skip show $placementId  ---- this  ad cache is time out")
            EventTracker.trackNoTime("cache_timeout", placementId)
        }
        // Becomes "origin", "default", or the id of another placement whose ad is borrowed.
        var originField = "origin"
        if (ad == null) {
            Logger.log("showAd ---- $placementId no cache and check default ad")
            findReplacement(placementId)?.let {
                originField = it.first
                ad = it.second
            }
        }
        // An ad that is not an IAdInterstitial is returned as a failure, with no tracking.
        ad?.let { adObj ->
            if (adObj is IAdInterstitial) {
                Logger.log("showAd ---- $placementId act show, show with: $originField")
                adObj.show(context, placementId)
                // Shows made for a replace-configured placement are tagged "replace".
                val extras = if (getFailStatus(placementId) == "replace_with_default") "replace" else ""
                EventTracker.trackResult("suc", placementId, originField, extras)
                if (!force) {
                    AdConfig.recordShown(placementId)
                }
                // Only the own state's loading flag is cleared here. When an ad is borrowed, the
                // flag of the source state was already cleared by findReplacement or
                // findOtherReadyAd.
                if (originField == "origin") {
                    state.isLoading = false
                }
                // Records whose loader made the show, because only that loader's listener will
                // report onShow and onClose.
                lastShownOwnerId = when (originField) { "origin" -> placementId; "default" -> AdConfig.getDefaultPlacementId(); else -> originField }
                // Refills the default after use, so the next fallback has an ad.
                loadDefaultAd()
                return Pair(true, adObj.adId)
            }
            return Pair(false, null)
        } ?: run {
            // Reached when there is no usable own ad, default ad or other ad.
            EventTracker.trackNoTime("fail", placementId, getFailStatus(placementId))
            Logger.log("showAd fail ---- $placementId no cache and no default ad")
            loadDefaultAd()
            return Pair(false, null)
        }
    }

    @JvmStatic
    fun showAdWithCallback(
        placementId: String,
        activity: Activity?,
        force: Boolean,
        callback: (Int) -> Unit
    ): Pair<Boolean, String?> {
        val result = showAd(placementId, activity, force)
        if (result.first) {
            // The callback is keyed by the owner so that the onShow of the loader that really
            // showed the ad finds it. For example, if showAd("A") falls back to default placement
            // "D", the callback is stored under "D".
            showCallbacks[lastShownOwnerId ?: placementId] = callback
        }
        return result
    }

    @JvmStatic
    fun isAdReady(placementId: String, losing: Boolean): Boolean {
        // Readiness needs both a loadTime within the cache limit and a ready loader. A placement
        // with no state passes 0 as its loadTime.
        val state = placementStates[placementId]
        // checkCacheTime reports true when the cached ad has expired or was never loaded
        val isReady = !AdConfig.checkCacheTime(state?.loadTime ?: 0L) && state?.adLoader?.isReady() == true
        if (isReady && losing && state != null) {
            state.adLoader?.ad
        }
        return isReady
    }

    @JvmStatic
    fun isAdAvailable(placementId: String, checkDefault: Boolean = true): Boolean {
        // Unlike isAdReady, the own loader counts here regardless of cache age. Fallbacks are
        // checked only when the fail status allows replacement: the default first, then the
        // configured placements in order.
        val state = placementStates[placementId]
        if (state?.adLoader?.isReady() == true) {
            return true
        }
        if (!checkDefault) {
            return false
        }
        if (needsDefaultReplace(placementId)) {
            val defaultState = getDefaultState()
            if (defaultState.adLoader?.isReady() == true) {
                return true
            }
            for (id in AdConfig.getPlacementIds()) {
                val otherState = placementStates[id]
                if (otherState?.adLoader?.isReady() == true) {
                    return true
                }
            }
        }
        return false
    }
    // endregion

    // region: Default Ad & Replace
    @JvmStatic
    fun canShowAd(placementId: String): Boolean = AdConfig.checkCondition(placementId, checkOnly = true)

    @JvmStatic
    fun loadDefaultAd() {
        // An empty id means no default placement is configured, so nothing loads.
        val placementId = AdConfig.getDefaultPlacementId()
        if (placementId.isEmpty()) return
        if (AdConfig.isShowLimitReached()) {
            Logger.log("loadDefaultAd ---- show count more than total max config")
            return
        }
        // isIdle() != false is true both for a missing loader and for an idle one, so the default
        // loads only when it is not busy and not already loading.
        if (getDefaultState().adLoader?.isIdle() != false && !getDefaultState().isLoading) {
            if (getDefaultState().adLoader == null) {
                val loader = createAdLoader(AppContext.getContext(), placementId)
                if (loader == null) {
                    Logger.log("loadDefaultAd ---- get default adLoader fail")
                    return
                }
                setLoadListener(placementId, loader, getDefaultState())
                getDefaultState().adLoader = loader
            }
            getDefaultState().isLoading = true
            startLoad(getDefaultState(), placementId, null)
        } else {
            Logger.log("loadDefaultAd ---- default ad do not need to load")
        }
    }

    /**
     * Borrowing is allowed while the own load is pending, after no fill, for replace-configured
     * placements, and while queued by prepareAll. An empty status, prepare_fail and
     * prepare_noexist all block it.
     */
    fun needsDefaultReplace(placementId: String): Boolean {
        val status = getFailStatus(placementId)
        val shouldReplace = status in listOf(
            "prepare_loading",
            "prepare_nofill",
            "replace_with_default",
            "waiting_load"
        )
        val suffix = if (shouldReplace) "should replace" else "don`t need to replace"
        Logger.log("getDefaultAD ---- $placementId status = $status, $suffix with other ad")
        return shouldReplace
    }

    /**
     * The default ad wins over other placements. The result is null when the status forbids
     * replacement or no ad is held anywhere.
     */
    fun findReplacement(placementId: String): Pair<String, AdObject>? {
        if (needsDefaultReplace(placementId)) {
            val defaultAd = getDefaultState().adLoader?.ad
            if (defaultAd != null) {
                Logger.log("getDefaultAD ---- $placementId replace with default AD")
                getDefaultState().isLoading = false
                return Pair("default", defaultAd)
            }
            findOtherReadyAd()?.let { other ->
                Logger.log("getDefaultAD ---- $placementId replace with other ad, id = ${other.first}")
                return other
            }
        }
        return null
    }
    // endregion

    // region: Other Features
    @JvmStatic
    fun prepareAd(placementId: String, force: Boolean = false) {
        prepareAdWithCallback(placementId, null, force)
    }

    fun prepareIds(placementIds: List<String>) {
        prepareAll(placementIds.map { PrepareInfo(it) })
    }

    /**
     * Every placement is marked waiting_load and given a state up front, so shows made while the
     * chain is still running can borrow other ads.
     */
    fun prepareAll(prepareInfoList: List<PrepareInfo>) {
        for (info in prepareInfoList) {
            setFailStatus(info.placementId, "waiting_load")
            if (placementStates[info.placementId] == null) {
                placementStates[info.placementId] = PlacementState()
            }
        }
        prepareRecursive(prepareInfoList, 0)
    }

    // Prepares the placements one after another; each load result triggers the next one
    private fun prepareRecursive(list: List<PrepareInfo>, index: Int) {
        Logger.log("prepareRecursion ---- $list, $index")
        // Each step registers a load callback that starts the next index. Failure exits of
        // prepareAdWithCallback also call invokeCallback, so failures advance the chain too. Past
        // the last index, getOrNull returns null and the chain stops.
        list.getOrNull(index)?.let { prepareInfo ->
            setLoadCallback(prepareInfo.placementId) {
                prepareRecursive(list, index + 1)
                loadCallbacks.remove(prepareInfo.placementId)
            }
            prepareAdWithCallback(prepareInfo.placementId, prepareInfo.callback, prepareInfo.force)
        }
    }

    fun clearFailStatus(placementId: String) {
        failStatuses.remove(placementId)
    }

    fun setLogEnabled(enabled: Boolean) {
        Logger.setEnabled(enabled)
    }
    // endregion

    // region: Helpers
    fun setFailStatus(placementId: String, status: String) {
        failStatuses[placementId] = status
    }

    /**
     * A missing status and an empty status both read as an empty string.
     */
    fun getFailStatus(placementId: String): String =
        failStatuses[placementId]?.takeIf { it.isNotEmpty() } ?: ""

    fun getDefaultState(): PlacementState = defaultPlacementState

    /**
     * Returns null when no factory is available or the factory returns no loader.
     */
    fun createAdLoader(context: Context, adId: String): AdLoader? {
        if (loaderFactory == null) {
            loaderFactory = EventLogger.getService(AdLoaderFactory::class.java)
        }
        return loaderFactory?.createLoader(context, adId)
    }

    /**
     * Takes the first configured placement, in getPlacementIds order, whose loader holds an ad,
     * without checking cache age. It clears that state's loading flag because the ad is being
     * used.
     */
    fun findOtherReadyAd(): Pair<String, AdObject>? {
        val placementIds = AdConfig.getPlacementIds()
        if (placementIds.isNotEmpty()) {
            for (id in placementIds) {
                val state = placementStates[id]
                state?.adLoader?.ad?.let { ad ->
                    state.isLoading = false
                    return Pair(id, ad)
                }
            }
        }
        return null
    }

    /**
     * The listener captures placementId and state, so its events always update the state it was
     * created for.
     */
    fun setLoadListener(placementId: String, loader: AdLoader, state: PlacementState) {
        loader.setListener(object : AdLoader.AdLoadListener {
            // Counts onShow calls since the last close and passes the count to the show callback.
            private var callCount = 0

            override fun onLoadSuccess() {
                Logger.log("prepare ---- onLoadSuccess: $placementId")
                EventTracker.track("suc", placementId, time = state.startTime)
                state.isLoading = false
                // Clearing the status turns off borrowing for this placement.
                clearFailStatus(placementId)
                invokeCallback(placementId, true)
            }

            override fun onLoadError(errorCode: Int, errorMsg: String) {
                Logger.log("prepare ---- onLoadError: $placementId errorCode:$errorCode, errorMsg:$errorMsg")
                state.isLoading = false
                // prepare_nofill lets later shows borrow the default or another placement's ad.
                setFailStatus(placementId, "prepare_nofill")
                EventTracker.trackLoadFail("fail", placementId, "load_fail", state.startTime)
                invokeCallback(placementId, false)
            }

            override fun onShow(adObject: AdObject) {
                AdConfig.recordImpression()
                callCount++
                showCallbacks[placementId]?.invoke(callCount)
            }

            override fun onClose(adObject: AdObject?, isCompleted: Boolean) {
                // Close ends the show: the counter restarts and the show callback is dropped, so
                // the next show needs a fresh callback.
                callCount = 0
                showCallbacks.remove(placementId)
                completionCallbacks.remove(placementId)?.invoke()
            }
        })
    }

    /**
     * On success this stamps the loadTime that checkCacheTime later compares against. The callback
     * is removed before it runs, so it fires once and can register a new one, as prepareRecursive
     * does.
     */
    private fun invokeCallback(placementId: String, success: Boolean) {
        if (success) {
            placementStates[placementId]?.let { state ->
                state.loadTime = System.currentTimeMillis()
            }
        }
        loadCallbacks[placementId]?.let { callback ->
            loadCallbacks.remove(placementId)
            callback.invoke(success)
        }
    }
    // endregion
}
