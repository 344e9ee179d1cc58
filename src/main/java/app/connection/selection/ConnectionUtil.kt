/*
 * Fetches the server catalogue, chooses city lists by tier and picks a proxy server for a
 * connection. apiGetAllServers races a primary fetch against a backup fetch.
 * getFreeFastestCityServer decodes one proxy per city through startServerTest;
 * fastestProxyCoroutine then copies UDP QoS figures into each city, scores the cities, sorts them
 * with SERVER_COMPARATOR and returns the first one under the config's thresholds. getValidServers
 * hands out a result kept in pendingTests under the key from buildConnectionKey, and it removes
 * that entry once read. getInterfaceServer picks one city from cached or bundled config by the SIM
 * operator's country prefix and decodes that city's proxy.
 */
package app.connection.selection

import app.analysis.BuryingPoint
import com.miderex.sdk.exposed.ServerResultCallback
import com.google.gson.reflect.TypeToken
import com.miderex.core.model.Proxy
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import kotlinx.coroutines.launch
import android.content.Context
import android.text.TextUtils
import app.connection.ConfigStore
import app.proxy.service.ProxyService
import app.config.network.DeviceInfo
import app.stat.config.CityGroupMapper
import app.stat.config.SdkContext
import com.miderex.sdk.Coder
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

object ConnectionUtil {
    /**
     * Orders the best server first. Nulls inside a triple fall back to the same defaults
     * compareServers uses, so a missing city sorts like one with rating 0 and all rates at 1.
     */
    private val SERVER_COMPARATOR = Comparator { o1: Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?,
                                                 o2: Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>? ->
        compareServers(
            o1,
            o2
        )
    }

    private val lock by lazy { Any() }
    /**
     * Pre-test entries looked up by connection key in getValidServers; each entry is removed after
     * its first lookup.
     */
    private val pendingTests = ArrayList<PendingTest>()

    /**
     * Returns null when both fetches fail, or when the result holds fewer than two servers as
     * counted by AllServers.countOf.
     */
    suspend fun apiGetAllServers(config: ProxyService, vpnRepository: VpnRepository): AllServers? {
        var allServers: AllServers? = null
        var error: Exception? = null
        try {
            val primaryFailed = AtomicBoolean(false)
            val backupFailed = AtomicBoolean(false)
            error = null
            // The first request to answer wins; the watcher only answers once both requests have failed
            val jobs = listOf(
                    GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                        // Polls every 100 ms and completes with null only after both flags are
                        // set, so select can end with null instead of waiting forever.
                        while (!primaryFailed.get() || !backupFailed.get()) delay(100L)
                        null
                    },
                    GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                        try {
                            config.fetchAllServers(backup = false)
                        } catch (e: Exception) {
                            error = e
                            primaryFailed.set(true)
                            // Suspends until cancelled, so a failed fetch never completes and
                            // cannot win the select; the flag tells the watcher it failed.
                            awaitCancellation()
                        }
                    },
                    GlobalScope.async {
                        try {
                            config.fetchAllServers(backup = true)
                        } catch (e: Exception) {
                            error = e
                            backupFailed.set(true)
                            awaitCancellation()
                        }
                    }
                )
            try {
                // select yields whichever deferred finishes first: the servers from a successful
                // fetch, or null from the watcher.
                allServers = select<AllServers?> {
                    jobs.forEach { deferred -> deferred.onAwait { it } }
                }
            } finally {
                // Cancelling in finally stops the slower fetch and the watcher, and releases any
                // awaitCancellation, whether select returned or threw.
                jobs.forEach { it.cancel() }
            }
        } catch (e: Exception) {
            error = e
        }
        // Recorded whatever the outcome of the fetches.
        BuryingPoint.instance.apiCallResult("/pa/v3/dist")
        val count = AllServers.countOf(allServers)
        return if (count >= 2) allServers else null
    }

    /**
     * With allPaid, returns VIP cities followed by premium ones, or null when there is no VIP
     * list. Otherwise serverType 2 gives premium cities, 3 gives VIP cities, and 1 or any other
     * value gives normal cities.
     */
    fun getCityList(allServers: AllServers?, serverType: Int, allPaid: Boolean): List<CityWithOneServerVo>? {
        if (allPaid) {
            if (allServers != null) {
                val vipServers = allServers.vipServers
                if (vipServers != null) {
                    return vipServers + (allServers.premiumServers ?: emptyList())
                }
            }
            return null
        }
        return when (serverType) {
            2 -> allServers?.premiumServers
            3 -> allServers?.vipServers
            1 -> allServers?.normalServers
            else -> allServers?.normalServers
        }
    }

    /**
     * Returns the list itself, or null when it is empty.
     */
    fun <T> nonEmptyOrNull(list: List<T>): List<T>? {
        return if (list.isEmpty()) null else list
    }

    // Waits in steps of 100 ms, at most [delay] ms, until every flag is set
    suspend fun suspendDelay(delay: Long, list: List<AtomicBoolean>) {
        // Example: a delay of 250 gives 2 ticks, so at most 200 ms. A delay under 100, or an empty
        // list, returns at once.
        val ticks = delay / 100
        var i = 0
        while (i < ticks) {
            if (list.isEmpty()) return
            val allTrue = list.all { it.get() }
            if (allTrue) return
            kotlinx.coroutines.delay(100L)
            i++
        }
    }

    private fun minFloat(a: Float, b: Float): Float {
        return if (a > b) b else a
    }

    private fun minInt(a: Int, b: Int): Int {
        return if (a > b) b else a
    }

    /**
     * Returns a negative value when o1 should come first. Ties cascade: higher tempRating, then
     * lower errorRate, dropRate and tcpFailRate, then status 1 ahead of any other status. Missing
     * values default to rating 0, rates 1 and status 2.
     */
    private fun compareServers(
        o1: Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?,
        o2: Triple<Proxy?, CityWithOneServerVo?, ServersList.Server?>?,
    ): Int {
        val a = o1
        val b = o2
        // 1. 温度 (越高越好)
        val aTemp = a?.second?.tempRating ?: 0
        val bTemp = b?.second?.tempRating ?: 0
        if (aTemp > bTemp) return -1
        if (aTemp < bTemp) return 1
        // 2. 错误率 (默认 1，越低越好)
        val aErr = a?.second?.errorRate ?: 1f
        val bErr = b?.second?.errorRate ?: 1f
        if (aErr > bErr) return 1
        if (aErr < bErr) return -1
        // 3. 丢包率 (默认 1，越低越好)
        val aDrop = a?.second?.dropRate ?: 1f
        val bDrop = b?.second?.dropRate ?: 1f
        if (aDrop > bDrop) return 1
        if (aDrop < bDrop) return -1
        // 4. TCP 失败率 (默认 1，越低越好)
        val aTcpFail = a?.second?.tcpFailRate ?: 1f
        val bTcpFail = b?.second?.tcpFailRate ?: 1f
        if (aTcpFail > bTcpFail) return 1
        if (aTcpFail < bTcpFail) return -1
        // 5. 优先 status == 1 的服务器
        val bStatus = b?.second?.status ?: 2
        if ((a?.second?.status ?: 2) == 1 && bStatus != 1) return -1
        if ((a?.second?.status ?: 2) != 1 && bStatus == 1) return 1
        // 6. 无法区分
        return 0
    }

    suspend fun getFreeFastestCityServer(
        config: ConnectionConfig,
        listener: ServerResultCallback?,
        cities: List<CityWithOneServerVo>,
        f: Int?,
        vipCities: List<CityWithOneServerVo>,
    ): Triple<Proxy, CityWithOneServerVo, ServersList.Server>? {
        val freeCityResults = ArrayList<Triple<Proxy?, CityWithOneServerVo, ServersList.Server>?>()
        // Each await runs inside map, so cities are decoded one after another rather than in
        // parallel.
        val freeResults = cities.map { city ->
            startServerTest(SdkContext.getInstance().getContext(), city).await()
        }
        // VIP proxies get prepareTest set and join the QoS query, but only free-city triples are
        // scored below.
        val vipResults = vipCities.map { city ->
            startServerTest(SdkContext.getInstance().getContext(), city).await()
                ?.also { it.first?.prepareTest = true }
        }
        freeCityResults.addAll(freeResults)
        val allServers = (freeCityResults + vipResults).mapNotNull { it?.first }
        // Only free-city triples whose proxy was decoded are passed on, because allServers holds
        // only non-null proxies.
        val openVpnFastest = withContext(Dispatchers.IO) {
            fastestProxyCoroutine(allServers.toMutableList(), ArrayList(freeCityResults
                .filterNotNull()
                .filter { it.first in allServers }) as ArrayList<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?>,
                f, config, listener)
        }
        // Analytics get the chosen city and server ids only when a server was picked.
        if (openVpnFastest?.first != null) {
            BuryingPoint.instance.cityId(openVpnFastest.second.cityId)
            BuryingPoint.instance.vpsId(openVpnFastest.third.serverId)
        }
        return openVpnFastest?.takeIf { it.first != null } as Triple<Proxy, CityWithOneServerVo, ServersList.Server>?
    }

    /**
     * Picks a random city mapped to the SIM operator's country code, otherwise a US city,
     * otherwise any normal or premium city, and decodes the proxy of its first server.
     */
    suspend fun getInterfaceServer(): Proxy? {
        // the AllServers from the local cache, else decoded from the default config
        val allServers: AllServers = ConfigStore.allServers ?: run {
            val encodeString = SdkContext.getInstance().getRealDefaultConfig()
            // The decode and the Gson parse run under NonCancellable, so they finish even if the
            // caller is cancelled.
            val decode = withContext(NonCancellable) {
                Coder.decodeAsync(SdkContext.getInstance().getContext(), encodeString.trim(), null).await()
            }
            withContext(NonCancellable) {
                ConfigStore.INSTANCE.gson.fromJson(decode?.trim(), AllServers::class.java)
            }
        }

        val countryMap = CityGroupMapper.getCityMap()
        // The operator is cached in DeviceInfo across calls. "100000" is stored when telephony
        // gives none, and that value yields no prefix.
        if (DeviceInfo.operatorCache == null) {
            DeviceInfo.operatorCache = SdkContext.getInstance().getTelephonyManager()?.networkOperator
        }
        if (DeviceInfo.operatorCache == null) {
            DeviceInfo.operatorCache = "100000"
        }
        val followOperator = DeviceInfo.operatorCache ?: "100000"
        // Mobile country code: the first three digits of the operator
        val operatorPrefix: String? =
            if (followOperator == "100000" || TextUtils.isEmpty(followOperator)) null else followOperator.substring(0, 3)
        // Holds city ids mapped to the prefix. When there are none, it is filled with the ids of
        // normal cities whose nation is "United States".
        var usCityNameMap: List<Int> = countryMap[operatorPrefix]?.takeIf { it.isNotEmpty() } ?: emptyList()

        if (usCityNameMap.isEmpty()) {
            val nationMap = allServers.normalServers
                ?.filter { it.nation == "United States" }
                ?.map { it.cityId }
                ?.toList()
            usCityNameMap = nationMap ?: emptyList()
        }

        // Fallback order: a random normal city among those ids, then any normal city, then any
        // premium city. nonEmptyOrNull keeps random() from throwing on an empty list.
        var selected = allServers.normalServers
            ?.filter { usCityNameMap.contains(it.cityId) }
            ?.let { nonEmptyOrNull(it) }
            ?.random()
        if (selected == null) {
            selected = allServers.normalServers?.let { nonEmptyOrNull(it) }?.random()
            if (selected == null) {
                selected = allServers.premiumServers?.let { nonEmptyOrNull(it) }?.random()
            }
        }

        // Only the first server of the chosen city is decoded; a Gson parse failure returns null.
        val config = selected?.serversList?.firstOrNull()?.config?.trim()
        val json = Coder.decodeAsync(SdkContext.getInstance().getContext(), config, null).await()
        return try {
            ConfigStore.INSTANCE.gson.fromJson(json, Proxy::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun startServerTest(
        context: Context,
        city: CityWithOneServerVo,
    ): Deferred<Triple<Proxy?, CityWithOneServerVo, ServersList.Server>?> {
        return GlobalScope.async(Dispatchers.IO) {
            // A city with no servers yields null rather than a triple.
            val server = city.serversList?.firstOrNull() ?: return@async null
            val json = Coder.decodeAsync(context, server.config?.trim(), null).await()
            val proxy: Proxy? = ConfigStore.INSTANCE.gson.fromJson(json, Proxy::class.java)
            Triple(proxy, city, server)
        }
    }

    /**
     * Re-uses the result of a pre-test started for the same connection key; when the entry is
     * not yet done, polls it every 100 ms for at most [waitMs].
     *
     * Returns 2 with the result, 3 when there is none, -1 when no pre-test matches the config.
     */
    suspend fun getValidServers(
        config: ConnectionConfig?,
        waitMs: Long,
    ): Pair<Int, Triple<Proxy?, CityWithOneServerVo, ServersList.Server>?> {
        // No config gives code 3. A config whose strategy buildConnectionKey rejects throws
        // instead.
        if (config == null) {
            return Pair(3, null)
        }
        val key = buildConnectionKey(config)
        val ci = pendingTests.firstOrNull { it.key == key }
            ?: return Pair(-1, null)
        val initial = ci.result
        var result = initial
        if (!ci.done) {
            var loop = waitMs / 100
            // The post-decrement runs loop+1 polls: waitMs 300 gives loop 3 and up to four 100 ms
            // waits, about 400 ms. If no poll finds a result, the initial value is kept.
            while (loop-- >= 0) {
                delay(100L)
                val latest = ci.result
                if (latest != null) {
                    result = latest
                    break
                }
            }
        }
        // The entry is dropped even when nothing was found, so a second call for the same key
        // returns -1.
        pendingTests.remove(ci)
        return Pair(if (result != null) 2 else 3, result)
    }

    /**
     * Missing rates count as 1, and each rate must be strictly below its threshold; for example,
     * an errorRate of 0.02 against a threshold of 0.02 fails.
     */
    private fun isServerQualified(config: ConnectionConfig, errorRate: Float?, dropRate: Float?, tcpFailRate: Float?): Boolean {
        val eR = errorRate ?: 1f
        val tR = tcpFailRate ?: 1f
        val dR = dropRate ?: 1f
        return eR < config.errorRate && tR < config.tcpFailRate && dR < config.dropRate
    }

    /**
     * Example: strategy 4 with nationCode "US" and groupId 5 gives "4-us-5", and strategy 3 with
     * cityId 12 gives "3-12-5". Any other strategy, a missing nation code or a missing city id
     * throws IllegalArgumentException.
     */
    fun buildConnectionKey(config: ConnectionConfig): String {
        return when (config.connectStrategy) {
            4 -> {
                if (config.nationCode.isNullOrEmpty()) {
                    throw IllegalArgumentException("Invalid config, please call Builder.country() first!")
                }
                "${config.connectStrategy}-${config.nationCode?.lowercase(Locale.ENGLISH) ?: ""}-${config.groupId}"
            }
            3 -> {
                config.cityId ?: throw IllegalArgumentException("Invalid config, please call Builder.city() first!")
                "${config.connectStrategy}-${config.cityId}-${config.groupId}"
            }
            9 -> throw IllegalArgumentException("Not support quick connect server for preTesting.")
            else -> throw IllegalArgumentException("Not support strategy=${config.connectStrategy} for preTesting.")
        }
    }

    private fun reportServer(
        listener: ServerResultCallback,
        candidate: Triple<Proxy?, CityWithOneServerVo, ServersList.Server>,
    ) {
        // Runs logServerErrorCoroutine on the main dispatcher without waiting for it.
        GlobalScope.launch(Dispatchers.Main) { logServerErrorCoroutine(listener, candidate) }
    }

    private suspend fun fastestProxyCoroutine(
        list: MutableList<Proxy>,
        cityWithOneServerList: ArrayList<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?>,
        preferredCityId: Int?,
        config: ConnectionConfig,
        callback: ServerResultCallback?,
    ): Triple<Proxy, CityWithOneServerVo, ServersList.Server>? {
        val repository = VpnRepository.getInstance()
        //1.获取所有的服务器的UDP线路质量检查
        val dataChannel = repository.getUdpQos(list)
        //（2）、去获得通道内的结果去筛选
        val receive = dataChannel.receive()
        val proxyUdpQosList = receive.sortedWith(ProxyQosComparator())
        //数据埋点：代理端点 UDP 线路质量列表查询
        BuryingPoint.instance.proxyQosList()
        //数据埋点：连接单次结束
        BuryingPoint.instance.singleConnectEnd()
        // For each city triple, the QoS entry whose host and port match the proxy supplies status,
        // dropRate, errorRate, tcpFailRate and testPing. With no match these become 2, 1, 1, 1 and
        // the previous ping. Status 0 then marks the server unavailable.
        cityWithOneServerList.forEach {
            if (it != null) {
                val qos = proxyUdpQosList.firstOrNull { candidate ->
                    it.first?.hostName() == candidate.a && it.first?.portNumber() == candidate.c
                }
                it.second.status = qos?.l ?: 2
            }
            if (it != null) {
                val qos = proxyUdpQosList.firstOrNull { candidate ->
                    it.first?.hostName() == candidate.a && it.first?.portNumber() == candidate.c
                }
                it.second.dropRate = qos?.i ?: 1.0f                            //丢包率
            }
            if (it != null) {
                val qos = proxyUdpQosList.firstOrNull { candidate ->
                    it.first?.hostName() == candidate.a && it.first?.portNumber() == candidate.c
                }
                it.second.errorRate = qos?.h ?: 1.0f                           //误码率
            }

            if (it != null) {
                val qos = proxyUdpQosList.firstOrNull { candidate ->
                    it.first?.hostName() == candidate.a && it.first?.portNumber() == candidate.c
                }
                it.second.tcpFailRate = qos?.j ?: 1.0f                          //TCP失败率
            }

            if (it != null) {
                val qos = proxyUdpQosList.firstOrNull { candidate ->
                    it.first?.hostName() == candidate.a && it.first?.portNumber() == candidate.c
                }
                //更新TCP延迟
                it.second.testPing = qos?.k?.toInt() ?: it.second.testPing
            }
            //过滤出qos == 0,就是不可用的,但是其实还是可用的服务器，只是qos没有及时更新统计，加上去重发ping测试,不然无法验证
            val tcpAvailable = it?.second?.status == 0
            if (tcpAvailable)
                it?.third?.unavailable = true
        }

        val maxRatedPingMs = 2000
        val dropErrorRateWeightSum = 1.0f
        val pingRateWeightSum = 1.0f
        val pingRatingCurve = RatingCurve(maxRatedPingMs, dropErrorRateWeightSum, pingRateWeightSum)
        //2、计算每个服务器的评分
        val scoreList  = cityWithOneServerList.map {
            // 1. 提取质量数据
            val rawLossRate = (it?.second?.dropRate ?: 1.0f)                                         // 0~1, 越低越好
            val rawErrorBitRate = it?.second?.errorRate ?: 1.0f         // bit error rate, 越低越好
            val rawTcpFailRate = it?.second?.tcpFailRate ?: 1.0f        // fail rate, 越低越好
            // A null ping counts as maxRatedPingMs when scoring.
            val rawPing = it?.second?.testPing                                                       // ms, 可能超过 400ms

            // 2. Ping 裁剪
            val pingCapped = if (rawPing != null) minInt(rawPing, maxRatedPingMs) else maxRatedPingMs

            // 3. 延迟映射 (非线性)
            // 假设参考延迟 = 1000ms → 延迟得分 = 1
            val pingScore = minFloat(1000f / pingCapped.toFloat(), 12.0f)

            // 4. 加权融合
            val weightedScore =
                (1 - rawLossRate - rawErrorBitRate) * (pingScore / 12.0f) * 132 +
                        (1 - rawTcpFailRate / 1.0f) * 66

            // Worked example: drop 0.1, error 0.05, tcpFail 0.2 and ping 250 ms give a pingScore
            // of 4. That makes 0.85 × 4/12 × 132 ≈ 37.4, plus 0.8 × 66 = 52.8, stored as 90. Pings
            // at or below about 83 ms hit the cap of 12, a missing ping scores 0.5, and the
            // highest possible rating is 198.
            it?.second?.tempRating = weightedScore.toInt()

            EfficiencyScore(it)
            it
        }

        //3、根据每个服务器的评分得到排序的服务器
        val nodeSelector = SERVER_COMPARATOR
        // sortedWith is stable, so triples that tie on every criterion keep their original city
        // order.
        var resultList = scoreList.sortedWith(nodeSelector)
        val selectedNode = CityOrder
        val candidatePool = ResultLogger(resultList)
        //开始筛选符合条件的服务器
        var finalServer: Triple<Proxy, CityWithOneServerVo, ServersList.Server>?

        //5、判断是否是优选国家
        if (preferredCityId == null) {

            //6、使用默认的服务器列表的第一个结果
            resultList.firstOrNull {
                // Without a preferred city, the best-ranked triple that passes the thresholds
                // wins; if none passes, the result is null.
                isServerQualified(config, it?.second?.errorRate, it?.second?.dropRate, it?.second?.tcpFailRate)
            }.also {
                finalServer = it
            }
        } else {
            //6、在给定服务器列表中找到符合条件的国家，其服务器只能作为最后的最后兜底选择
            val list1 = resultList.filter {
                // With a preferred city, that city wins only if it qualifies; otherwise the best
                // qualified triple is used, or null if none qualifies.
                isServerQualified(config, it?.second?.errorRate, it?.second?.dropRate, it?.second?.tcpFailRate)
            }
            //6.1、如果没有符合条件的国家，就使用每次选择的结果，否则就使用给定的国家
            val findIt = list1.firstOrNull { it?.second?.cityId == preferredCityId }
                ?: list1.firstOrNull()
            finalServer = findIt
        }

        // Every unqualified non-null triple is reported through logServerErrorCoroutine with the
        // callback, whether or not a server was chosen.
        val unqualifiedList = resultList.filter {
            !isServerQualified(config, it?.second?.errorRate, it?.second?.dropRate, it?.second?.tcpFailRate)
        }
        val testSuite = unqualifiedList.filterNotNull()
        testSuite.forEach {
            logServerErrorCoroutine(callback, it)
        }

        SelectionReporter(finalServer)
        return finalServer
    }
}

/**
 * Gson type token that captures the AllServers type for deserialization.
 */
class AllServersTypeToken : TypeToken<AllServers>()
