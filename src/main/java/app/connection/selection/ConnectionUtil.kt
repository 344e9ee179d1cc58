package app.connection.selection

import app.analysis.BuryingPoint
import app.analysis.ProxyQosListJob
import app.analysis.SingleConnectEndJob
import com.miderex.sdk.exposed.ServerResultCallback
import com.google.gson.reflect.TypeToken
import com.miderex.core.model.Proxy
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import kotlinx.coroutines.launch

object ConnectionUtil {

    private suspend fun fastestProxyCoroutine(
        list: MutableList<Proxy>,
        cityWithOneServerList: ArrayList<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?>,
        preferredCityId: Int?,
        config: ConnectionConfig,
        callback: ServerResultCallback,
    ): Triple<Proxy, CityWithOneServerVo, ServersList.Server>? {
        val repository = VpnRepository.instance
        //1.获取所有的服务器的UDP线路质量检查
        val dataChannel = repository.getUdpQos(list)
        //（2）、去获得通道内的结果去筛选
        val receive = dataChannel.receive()
        val proxyUdpQosList = receive.sortedWith(ProxyQosComparator())
        //数据埋点：代理端点 UDP 线路质量列表查询
        BuryingPoint.launch { ProxyQosListJob() }
        //数据埋点：连接单次结束
        BuryingPoint.launch { SingleConnectEndJob() }
        cityWithOneServerList.forEach {
            if (it != null) {
                // A server is matched to its QoS entry on both fields. If several entries match,
                // the first one in the sorted order wins.
                val qos = proxyUdpQosList.firstOrNull { candidate ->
                    it.first?.a() == candidate.a && it.first?.f() == candidate.c
                }
                // A server with no QoS entry gets status 2, and its rates below default to 1.0,
                // which scores it as the worst.
                it.second.status = qos?.l ?: 2
            }
            if (it != null) {
                val qos = proxyUdpQosList.firstOrNull { candidate ->
                    it.first?.a() == candidate.a && it.first?.f() == candidate.c
                }
                it.second.dropRate = qos?.i ?: 1.0f                            //丢包率
            }
            if (it != null) {
                val qos = proxyUdpQosList.firstOrNull { candidate ->
                    it.first?.a() == candidate.a && it.first?.f() == candidate.c
                }
                it.second.errorRate = qos?.h ?: 1.0f                           //误码率
            }

            if (it != null) {
                val qos = proxyUdpQosList.firstOrNull { candidate ->
                    it.first?.a() == candidate.a && it.first?.f() == candidate.c
                }
                it.second.tcpFailRate = qos?.j ?: 1.0f                          //TCP失败率
            }

            if (it != null) {
                val qos = proxyUdpQosList.firstOrNull { candidate ->
                    it.first?.a() == candidate.a && it.first?.f() == candidate.c
                }
                //更新TCP延迟
                it.second.testPing = qos?.k?.toInt() ?: it.second.testPing
            }
            //过滤出qos == 0,就是不可用的,但是其实还是可用的服务器，只是qos没有及时更新统计，加上去重发ping测试,不然无法验证
            val tcpAvailable = it?.second?.status == 0
            // Status 0 marks the server itself unavailable, even though it stays in the list and
            // is still scored.
            if (tcpAvailable)
                it?.third?.setUnavailable(true)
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

            // With loss 0.05, error 0.05, TCP fail 0.1 and ping 100 ms: 0.9*(10/12)*132 + 0.9*66 =
            // 158.4, stored as 158. The maximum is 198, and the score goes negative when loss plus
            // error exceeds 1.
            it?.second?.tempRating = weightedScore.toInt()

            EfficiencyScore(it)
            it
        }

        //3、根据每个服务器的评分得到排序的服务器
        val nodeSelector = getServerComparator()
        var resultList = scoreList.sortedWith(nodeSelector)
        val selectedNode = CityOrder
        val candidatePool = ResultLogger(resultList)
        //开始筛选符合条件的服务器
        var finalServer: Triple<Proxy, CityWithOneServerVo, ServersList.Server>?

        //5、判断是否是优选国家
        if (preferredCityId == null) {

            //6、使用默认的服务器列表的第一个结果
            resultList.firstOrNull {
                // Without a preferred city, this is the best-sorted qualified server, or null if
                // none qualifies.
                config.isQualified(it?.second?.errorRate, it?.second?.dropRate, it?.second?.tcpFailRate)
            }.also {
                finalServer = it
            }
        } else {
            //6、在给定服务器列表中找到符合条件的国家，其服务器只能作为最后的最后兜底选择
            val list1 = resultList.filter {
                config.isQualified(it?.second?.errorRate, it?.second?.dropRate, it?.second?.tcpFailRate)
            }
            //6.1、如果没有符合条件的国家，就使用每次选择的结果，否则就使用给定的国家
            val findIt = list1.firstOrNull { it?.second?.cityId == preferredCityId }
                ?: list1.firstOrNull()
            finalServer = findIt
        }

        // Every server that fails isQualified is passed to processSample with the callback,
        // whichever server was chosen.
        val unqualifiedList = resultList.filter {
            !config.isQualified(it?.second?.errorRate, it?.second?.dropRate, it?.second?.tcpFailRate)
        }
        val testSuite = unqualifiedList.filterNotNull()
        testSuite.forEach {
            processSample(callback, it)
        }

        SelectionReporter(finalServer)
        return finalServer
    }

}

class AllServersTypeToken : TypeToken<AllServers2>()
