/*
 * Chooses a proxy server to connect to by turning the user's saved connection config and a server
 * list into a shuffled, size-limited set of candidates that is handed to a speed test. Each call
 * to connectingAsync2 cancels and waits for the previous request, then starts a coroutine that
 * loads the server list from ConfigStore, the API or a locally decoded config, in that order of
 * preference. It then maps the connect strategy to a set of city ids and candidate servers and
 * returns the tested result as a Deferred Triple. The singleton holds shared state across calls:
 * pendingRequest, remainingCount and the listener set through registerListener, which should be
 * registered before connecting so that it is passed to the test.
 */
package app.connection

import android.text.TextUtils
import android.util.Log
import app.analysis.BuryingPoint
import app.config.network.DeviceInfo
import app.connection.selection.ConnectionUtil
import app.connection.selection.strategy.StrategyUtil
import app.proxy.service.ProxyService
import app.stat.config.CityGroupMapper
import app.stat.config.SdkContext
import com.miderex.sdk.exposed.ServerResultCallback
import com.miderex.sdk.exposed.VpnManager
import com.google.gson.reflect.TypeToken
import com.miderex.core.model.Proxy
import com.miderex.sdk.Coder
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.model.AllServers
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.collections.plus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import app.connection.ServiceLocator
import java.util.Locale

/**
 * Process-wide singleton; obtain it through getInstance rather than the constructor so that
 * pendingRequest and the counters are shared by every caller.
 */
class ConnectionRepository {
    companion object {

        val TAG = ConnectionRepository::class.java.simpleName
        /**
         * Stored lowercased with a fixed locale so the membership test on city names further down
         * is case-insensitive and does not vary with the device locale.
         */
        private val testCityNames = arrayListOf(
            "New York".lowercase(Locale.ENGLISH),
            "Chicago".lowercase(Locale.ENGLISH),
            "Denver".lowercase(Locale.ENGLISH),
            "Dallas".lowercase(Locale.ENGLISH),
            "Miami".lowercase(Locale.ENGLISH),
            "Singapore".lowercase(Locale.ENGLISH),
            "Montreal".lowercase(Locale.ENGLISH),
            "Frankfurt".lowercase(Locale.ENGLISH),
            "London".lowercase(Locale.ENGLISH),
            "Strasbourg".lowercase(Locale.ENGLISH)
        )

        /**
         * Volatile together with the second null check inside the lock gives double-checked
         * locking, so concurrent first calls create only one instance.
         */
        @Volatile
        private var instance: ConnectionRepository? = null
        fun getInstance(): ConnectionRepository {
            if (instance == null) {
                synchronized(ConnectionRepository::class.java) {
                    if (instance == null) {
                        instance = ConnectionRepository()
                    }
                }
            }

            return instance!!
        }

        /**
         * The message lambda is invoked immediately on every call, so it does not defer any work
         * when logging is off.
         */
        fun i(tag: String, message: () -> Any?) {
            Log.i(tag, message().toString())
        }

        fun e(tag: String, message: () -> Any?) {
            Log.e(tag, message().toString())
        }

        // 读取并缓存运营商编号，返回其前三位
        private fun getOperatorPrefix(): String? {
            // The operator code is read from the TelephonyManager once and cached in DeviceInfo;
            // "100000" is stored when nothing is available, so later calls skip the lookup.
            if (DeviceInfo.operatorCache == null) {
                DeviceInfo.operatorCache = SdkContext.instance.telephonyManager?.networkOperator
            }
            if (DeviceInfo.operatorCache == null) {
                DeviceInfo.operatorCache = "100000"
            }
            // Returns the first three characters of the operator code, which is the mobile country
            // code for Android networkOperator values such as "310260" giving "310"; the
            // placeholder "100000" or an empty value yields null.
            return (DeviceInfo.operatorCache ?: "100000")
                .takeIf { it != "100000" && !TextUtils.isEmpty(it) }?.substring(0, 3)
        }
    }

    /**
     * Resolved lazily on first use, so ServiceLocator must have ProxyService registered by the
     * time a connection is requested.
     */
    private val proxyService: ProxyService by lazy {
        ServiceLocator.get(ProxyService::class.java)
    }

    private val vpnRepository: VpnRepository by lazy {
        VpnRepository.getInstance()
    }

    /**
     * Holds the most recent selection so the next call can cancel it; at most one selection is
     * meant to be in flight.
     */
    private var pendingRequest: Deferred<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?>? = null

    /**
     * Passed unchanged to getFreeFastestCityServer; it stays null until registerListener is
     * called.
     */
    var adsRepository: ServerResultCallback? = null
    /**
     * baseCount plus maxCount sets the per-run server budget of strategy 3 and also its test size;
     * with the defaults that is 10, and 11 servers are tested.
     */
    var baseCount = 5
    private val maxCount = 5
    var remainingCount = 10

    fun registerListener(listener: ServerResultCallback) {
        adsRepository = listener
    }

    suspend fun connectingAsync2(
        currentContext: CoroutineDispatcher
    ): Deferred<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?> {
        {
            "开始获取代理服务器"
        }

        // 取消上一次的请求并等待其结束
        pendingRequest?.cancelAndJoin()

        // Runs on the caller-supplied dispatcher inside GlobalScope, so the job is not tied to any
        // caller lifecycle and stops only through cancellation by the next call.
        val result: Deferred<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?> =
            GlobalScope.async(currentContext) {
                var finishResult: Triple<Proxy, CityWithOneServerVo, ServersList.Server>? = null

                val connectionConfig = ConfigStore.connectionConfig!!
                val connectStrategy = connectionConfig.connectStrategy

                // Reset on every run because strategy 3 decrements this shared field while filling
                // candidates.
                remainingCount = baseCount + maxCount

                val startTime = System.currentTimeMillis()

                var allServers = ConfigStore.allServers
                // A fresh list is requested when nothing is cached or the cache is reported stale;
                // comparing with true also covers a null staleness answer.
                if (allServers == null || ConfigStore.INSTANCE.isServerListStale() == true) {
                    val servers = ConnectionUtil.apiGetAllServers(proxyService, vpnRepository)

                    VpnManager.instance.statusListener?.record(
                        "api get servers",
                        System.currentTimeMillis() - startTime
                    )
                    // An invalid API response records step 100 and keeps the previously cached
                    // list, which may still be usable even though it is stale.
                    if (AllServers.isValid(servers)) {
                        allServers = servers
                    } else {
                        BuryingPoint.instance.step(100)
                    }
                }

                // Last resort when neither the cache nor the API gave a valid list: the resolved
                // config is decoded and parsed as AllServers.
                if (!AllServers.isValid(allServers)) {
                    {
                        "从本地上获取所有服务器列表"
                    }
                    val encoded = SdkContext.instance.resolveConfig()

                    // Decoding and parsing run NonCancellable, so a cancellation by a newer
                    // request cannot interrupt them halfway.
                    val decoded = withContext(NonCancellable) {
                        Coder.decodeAsync(SdkContext.instance.context, encoded.trim(), null).await()
                    }

                    allServers = withContext(NonCancellable) {
                        ConfigStore.INSTANCE.gson.fromJson(
                            decoded?.trim(),
                            object : TypeToken<AllServers?>() {}.type
                        )
                    }
                }

                // Whichever list was finally chosen is written back, so the next run may reuse it
                // from ConfigStore.
                ConfigStore.INSTANCE.saveAllServers(allServers)

                BuryingPoint.instance.onConfigTimeStamp(allServers?.time ?: 0L);

                {
                    "current connect config of user is=$connectionConfig"
                }

                val cityGroupMap = CityGroupMapper.getCityMap()

                // groupId normalisation, for example -1 for a premium user or premium strategy
                // gives 2, -1 otherwise gives 1, 4 gives 1, and any other value such as 3 stays 3.
                val groupId: Int = connectionConfig.groupId.let {
                    // 兼容处理 groupId=-1 或 4
                    if ((connectionConfig.isPremium || StrategyUtil.isPremiumStrategy(connectStrategy)) && (it == -1)) {
                        2
                    } else if (it == -1 || it == 4) {
                        1
                    } else {
                        it
                    }
                }

                val filterConnectSpecialCity = connectionConfig.connectStrategy == 10
                var normalDstList = ConnectionUtil.getCityList(
                    allServers,
                    groupId,
                    filterConnectSpecialCity
                )
                // Every normal, premium and VIP server not in the group list; used only as a
                // fallback when the group list has no match.
                val leftGroupList =
                    allServers?.normalServers?.run { plus(allServers?.premiumServers ?: emptyList()) }
                        ?.run { plus(allServers?.vipServers ?: emptyList()) }?.filter {
                            normalDstList?.contains(it) == false
                        }

                // Strategy 2 keeps United States cities, strategy 10 keeps every group city,
                // strategy 1 uses the operator's city mapping and falls back to all group cities
                // when that is missing or empty, and any other strategy uses the saved nation
                // code, else the saved city, else the operator mapping.
                val matchCityIds = when (connectStrategy) {
                    2 -> normalDstList?.filter {
                        it.nation == "United States"
                    }?.map { it.cityId }?.distinct() ?: emptyList()

                    10 ->
                        normalDstList?.map { it.cityId }?.distinct() ?: emptyList()

                    // 运营商服务器的策略
                    1 -> {
                        cityGroupMap[getOperatorPrefix()]?.let { ConnectionUtil.nonEmptyOrNull(it) }
                            ?: normalDstList?.map { it.cityId } ?: emptyList()
                    }

                    else -> {
                        if (connectionConfig.nationCode != null) {
                            normalDstList?.filter {
                                it.abbreviation.equals(connectionConfig.nationCode, true)
                            }?.map { it.cityId }?.distinct() ?: emptyList()
                        } else if (connectionConfig.cityId != null) {
                            arrayListOf(connectionConfig.cityId)
                        } else {
                            cityGroupMap[getOperatorPrefix()] ?: emptyList()
                        }
                    }
                }

                {
                    "connect strategy =$connectStrategy " +
                            "\nmatch list is=$matchCityIds " +
                            "\nlast select city=${connectionConfig.cityId}-${connectionConfig.nationCode}-${connectionConfig.isPremium}"
                }

                val candidateList: MutableList<CityWithOneServerVo> =
                    mutableListOf<CityWithOneServerVo>().apply {
                        when (connectStrategy) {
                            // An empty match list is filled with the group's cities whose names
                            // are in testCityNames, so these strategies still have something to
                            // test.
                            1, 2, 4, 5, 6, 7, 8, 10 -> {
                                val remainCityIds = matchCityIds.toMutableList().also { matchCities ->
                                    if (matchCities.isEmpty()) {
                                        {
                                            "需要测速-自动选择"
                                        }
                                        BuryingPoint.instance.step(200)

                                        val cities = normalDstList?.filter {
                                            it.cityName?.lowercase(Locale.ENGLISH) in testCityNames
                                        }?.map { it.cityId } ?: emptyList();
                                        {
                                            "the test fastest city is=$testCityNames"
                                        }
                                        matchCities.addAll(cities)
                                    }
                                }

                                // The strategy is reduced to a level that is reported to
                                // BuryingPoint; strategies 3 and 9 are absent from this branch, so
                                // the else value 3 is not reached by them here.
                                val cityLevel = when (connectStrategy) {
                                    1, 5, 7 -> 1
                                    2 -> 6
                                    4 -> 4
                                    6, 8 -> 5
                                    10 -> 7
                                    else -> 3
                                }
                                BuryingPoint.instance.auto(cityLevel)

                                // 把上次选择的城市也加入测试
                                when (connectStrategy) {
                                    // Strategies 5 and 7 also retest the city chosen last time,
                                    // even when it did not come from the matching step.
                                    5, 7 -> {
                                        connectionConfig.cityId?.apply {
                                            remainCityIds.add(this)
                                        }
                                    }
                                }

                                // 先从分组服务器中查找候选，没有时再从剩余服务器中查找
                                normalDstList?.let {
                                    it.filter { server: CityWithOneServerVo ->
                                        remainCityIds.distinct().contains(server.cityId)
                                    }
                                }?.shuffled()?.let { ConnectionUtil.nonEmptyOrNull(it) }?.also { list ->
                                    {
                                        "candidateList- auto select the matched(${remainCityIds.joinToString(",") { "$it" }}) server add to the test list"
                                    }
                                    addAll(list)
                                } ?: leftGroupList?.run {
                                    filter { server: CityWithOneServerVo ->
                                        remainCityIds.distinct().contains(server.cityId)
                                    }.shuffled()
                                }?.let { ConnectionUtil.nonEmptyOrNull(it) }?.let { leftGroups ->
                                    {
                                        "leftCandidateList- auto select the matched(${remainCityIds.joinToString(
                                            ","
                                        ) { "$it" }}) server add to the test list"
                                    }
                                    addAll(leftGroups)
                                }
                            }

                            // Strategy 3 fills up to maxCount servers from the saved city and then
                            // spends the remaining budget on matched cities and US servers;
                            // strategies not listed here leave the candidate list empty.
                            3 -> {
                                {
                                    "start choose candidates from city=${connectionConfig.cityId}"
                                }
                                normalDstList?.apply {
                                    // 获取指定城市的所有服务器
                                    filter { serverVo ->
                                        connectionConfig.cityId == serverVo.cityId
                                    }.shuffled()?.take(maxCount)?.also {
                                        // Taking servers from the saved city lowers the budget,
                                        // for example 10 minus 5 leaves 5.
                                        remainingCount -= it.size
                                        addAll(it);

                                        {
                                            "select ${it.size} servers from last selected city=$it"
                                        }

                                        // The single-pass loop exists only so that break can skip
                                        // both later steps once the budget is used up.
                                        do {
                                            if (remainingCount <= 0) break
                                            val mccLeftCitylist = ConnectionUtil.nonEmptyOrNull(filter { server ->
                                                server.cityId in matchCityIds
                                            }.shuffled())?.run {
                                                // Half of the remaining budget, rounded down, goes
                                                // to matched cities: with 5 left, 2 are taken, which
                                                // leaves 3.
                                                take(remainingCount / 2).also { mccList ->
                                                    remainingCount -= mccList.size
                                                    {
                                                        "select ${mccList.size} servers from mcc city=$mccList"
                                                    }
                                                    addAll(mccList)
                                                }
                                            }

                                            val countyLeftCitylist = (ConnectionUtil.nonEmptyOrNull(filter { server ->
                                                server.nation == "United States"
                                            })?.shuffled()?.run {
                                                // Whatever budget is left, 3 in that example, is
                                                // filled with shuffled United States servers from
                                                // the group list.
                                                take(remainingCount).also { usList ->
                                                    {
                                                        "select ${usList.size} servers from United States=$usList"
                                                    }
                                                    addAll(usList)
                                                }
                                            })
                                        } while (false)
                                    }
                                }

                                BuryingPoint.instance.auto(0) // reset the cur level
                            }
                        }
                    }
                BuryingPoint.instance.step(600)

                // 测试数量
                val testMinSize = when (connectStrategy) {
                    3 -> 1 + (baseCount + maxCount)
                    10 -> 16
                    else -> 12
                }
                val testServerList = candidateList.take(testMinSize).also {
                    {
                        "final list is=${it.joinToString(" ") { server -> "${server.cityName}" }}"
                    }
                }

                // The saved city id is passed only for strategy 3; up to two ads servers from the
                // list are always supplied as well.
                finishResult ?: ConnectionUtil.getFreeFastestCityServer(
                    connectionConfig,
                    adsRepository,
                    testServerList,
                    if (connectStrategy == 3) connectionConfig.cityId else null,
                    allServers?.adsServers?.take(2) ?: emptyList()
                )?.also {
                    finishResult = it
                }

                // When no server was found, a fresh list is fetched in the background and saved
                // only if it is valid; this job is not awaited and cannot be cancelled, so it only
                // helps later calls.
                if (finishResult == null) {
                    GlobalScope.launch(NonCancellable) {
                        val allServers = ConnectionUtil.apiGetAllServers(
                            proxyService, vpnRepository
                        )

                        if (allServers != null && AllServers.isValid(allServers)) {
                            ConfigStore.INSTANCE.saveAllServers(allServers)
                        }
                    }
                }

                {
                    "get fastest server is= ${finishResult?.second}"
                }
                // The result is null when no server passed the test, so callers must handle that
                // case.
                return@async finishResult
            }

        // Stored before returning so that the next call's cancelAndJoin targets this request.
        pendingRequest = result
        return result
    }
}
