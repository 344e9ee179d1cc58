/*
 * Builds the grouped server list for display from the servers returned by VpnManager.
 * getServerGroup converts the normal and premium lists with toServerItems, which ranks servers by
 * rating and sets each item's level. createLimitServerGroups then splits each list by country and
 * caps it using ServerConfig limits. mergeAdjacentGroups combines the normal and premium country
 * groups, and takeServers fills a recommend group that is put at the head of the result.
 * ServerItem.level is the only mutable state, and it is written only by toServerItems.
 */
package app.config

import androidx.annotation.DrawableRes
import app.support.Loggable
import app.support.safeSubList
import com.miderex.sdk.exposed.VpnManager
import com.miderex.sdk.exposed.model.Server
import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 服务器分组构建器
 */
object ServerGroupBuilder : Loggable {
    override val TAG = "server-list"
    
    class ServerItem(
        val name: String,
        val countryCode: String,
        val country: String,
        val rating: Int,
        val premium: Boolean,
        val data: Server
    ) {
        /**
         * Stays 0 until toServerItems assigns a tier from the item's position in the rating order.
         * 0 marks the top 51 percent and 3 the bottom tail.
         */
        var level: Int = 0
        
        fun getFlagResource(): Int = getFlagResource(data)
    }
    
    data class ServerGroup(
        val group: String,
        val groupId: String,
        val groupLevel: Int,
        val servers: List<ServerItem>
    )
    
    // 国家标志映射 - 静态常量
    private val countryFlags = mapOf(
        "us" to R.drawable.usa,
        "ad" to R.drawable.ad,
        "au" to R.drawable.au,
        "at" to R.drawable.at,
        "be" to R.drawable.be,
        "br" to R.drawable.br,
        "ca" to R.drawable.ca,
        "dk" to R.drawable.dk,
        "ee" to R.drawable.ee,
        "fi" to R.drawable.fi,
        "fr" to R.drawable.fr,
        "de" to R.drawable.de,
        "hu" to R.drawable.hu,
        "is" to R.drawable.is0,
        "in" to R.drawable.in0,
        "ie" to R.drawable.ie,
        "il" to R.drawable.il,
        "it" to R.drawable.it,
        "jp" to R.drawable.jp,
        "nl" to R.drawable.nl,
        "no" to R.drawable.no,
        "pl" to R.drawable.pl,
        "pt" to R.drawable.pt,
        "ru" to R.drawable.ru,
        "sg" to R.drawable.sg,
        "za" to R.drawable.za,
        "es" to R.drawable.es,
        "se" to R.drawable.se,
        "tr" to R.drawable.tr,
        "gb" to R.drawable.uk,
        "uk" to R.drawable.uk,
        "ua" to R.drawable.ua
    )
    
    @DrawableRes
    fun getFlagResource(server: Server): Int {
        val countryCode = server.abbreviation?.lowercase() ?: ""
        /**
         * An abbreviation that is missing or has no entry in countryFlags falls back to
         * R.drawable.us. This fallback is a different resource from the "us" entry, which maps to
         * R.drawable.usa.
         */
        return countryFlags[countryCode] ?: R.drawable.us
    }
    
    /**
     * 国家内按服务器权重排序
     * 权重越高排在越前
     */
    class ServerRatingComparator : Comparator<ServerItem> {
        override fun compare(o1: ServerItem, o2: ServerItem): Int {
            // The arguments are swapped so the higher rating sorts first. For example, 80 comes
            // before 30. sortedWith is stable, so equal ratings keep their input order.
            return o2.rating.compareTo(o1.rating)
        }
    }
    
    /**
     * Orders groups by groupLevel from highest to lowest.
     */
    class GroupLevelComparator : Comparator<ServerGroup> {
        override fun compare(o1: ServerGroup, o2: ServerGroup): Int {
            return o2.groupLevel.compareTo(o1.groupLevel)
        }
    }
    
    /**
     * Uses the same descending groupLevel order as GroupLevelComparator.
     */
    class GroupLevelDescComparator : Comparator<ServerGroup> {
        override fun compare(o1: ServerGroup, o2: ServerGroup): Int {
            return o2.groupLevel.compareTo(o1.groupLevel)
        }
    }
    
    /**
     * 创建有限服务器分组
     * 按国家限制服务器数量，根据等级排序
     * 
     * @param servers 原始服务器列表
     * @param isPremium 是否为vip服务器
     * @return (有限服务器分组, 推荐区服务器分组)
     */
    suspend fun createLimitServerGroups(
        servers: List<ServerItem>,
        isPremium: Boolean
    ): Pair<List<ServerGroup>, List<ServerGroup>> {
        
        // 按国家分组
        val countryGroups = servers.groupBy { it.countryCode }
        
        val groups = ArrayList<ServerGroup>()
        val recomLists = ArrayList<ServerGroup>()
        for ((countryCode, groupServers) in countryGroups) {
            // Servers whose country code is empty are skipped and never appear in any group.
            if (countryCode.isEmpty() || groupServers.isEmpty()) continue
            val config = ServerConfig.getCountryConfig(countryCode)
            
            // 限制缓存服务器数量
            val maxCount = if (isPremium) config.premiumMax else config.normalMax
            // A limit of zero or less drops the country from both outputs, because the recommend
            // slice is only built inside this branch.
            if (maxCount > 0) {
                val limitedServers = safeSubList(groupServers, 0, maxCount)
                // The group's display name comes from the country field of the first kept server.
                groups.add(ServerGroup(limitedServers[0].country, countryCode, config.level, limitedServers))

                // 限制推荐区服务器数量
                val recommendMax = if (isPremium) config.recommendPremiumMax else config.recommendNormalMax
                if (recommendMax > 0) {
                    // The recommend slice is cut from groupServers, not from limitedServers, so
                    // recommendMax is not bounded by maxCount.
                    val recommendServers = safeSubList(groupServers, 0, recommendMax)
                    recomLists.add(ServerGroup(limitedServers[0].country, countryCode, config.level, recommendServers))
                }
            }
        }
        
        // 排序分组
        if(groups.size>1){
            // When the input comes from toServerItems, each country's servers are already in
            // rating order. Each slice therefore holds that country's top-rated servers, and only
            // the group order changes here.
            groups.sortWith(GroupLevelComparator())
        }
        if (recomLists.size > 1) {
            recomLists.sortWith(GroupLevelDescComparator())
        }
        return groups to recomLists
    }
    
    /**
     * API服务器转换为ServerItem列表
     */
    fun toServerItems(servers: List<Server>): List<ServerItem> {
        // 预分配容量
        val items = ArrayList<ServerItem>(servers.size)
        for (server in servers) {
            // 国家代码转小写
            val countryCode = server.abbreviation?.lowercase() ?: ""
            val nation = server.nation ?: ""
            val cityName = server.cityName ?: ""
            val rating =
                try {
                    // A null rating, or any failure while converting it, gives the default rating
                    // of 50.
                    server.rating?.toInt() ?:50
                } catch (e: Throwable) {
                    50
                }
            items.add(
                ServerItem(
                    name = cityName,
                    countryCode = countryCode,
                    country = nation,
                    rating = rating,
                    premium = server.isPremium,
                    data = server
                )
            )
        }
        // 过滤掉国家代码为空的
        val filtered = items.filter { it.countryCode.isNotEmpty() }
        // 按照服务器的权重倒叙排
        val sorted = filtered.sortedWith(ServerRatingComparator())
        val size = sorted.size
        // Tiers depend on the 1-based position against fractions of the list size. With 10
        // servers, positions 1 to 5 (≤5.1) get level 0, positions 6 and 7 (≤7.1) get level 1,
        // positions 8 and 9 (≤9.1) get level 2, and position 10 gets level 3.
        sorted.forEachIndexed { index, serverItem ->
            serverItem.level = when {
                (index + 1) <= 0.51 * size ->{
                    0
                }
                (index + 1) <= 0.71 * size ->{
                    1
                }
                (index + 1) <= size * 0.91 ->{
                    2
                }
                else->{
                    3
                }
            }
        }
        return sorted
    }
    
    /**
     * 获取推荐服务器
     */
    private fun takeServers(list: List<ServerGroup>, totalCount: Int): List<ServerItem> {
        // Flattens groups in list order and stops once totalCount items are collected. With
        // totalCount 3 and two groups of 2, it takes both items of the first group and one item of
        // the second.
        if (totalCount <= 0) return emptyList()
        val ret = ArrayList<ServerItem>()
        outer@ for (group in list) {
            for (item in group.servers) {
                ret.add(item)
                if (ret.size >= totalCount) break@outer
            }
        }
        return ret
    }
    
    /**
     * 用于相邻的分组合并前的排序
     * 按等级降序排列，premiumFirst为true时同等级vip排前面，否则普通服务器排前面
     */
    class PremiumFirstComparator(private val premiumFirst : Boolean) : Comparator<ServerGroup> {
        override fun compare(o: ServerGroup, o1: ServerGroup): Int {
            // Each group's key is groupLevel times 10 plus 1 when its first server's premium flag
            // matches the preferred kind. Comparing the second argument's key with the first's
            // sorts keys in descending order. With premiumFirst true, a level 2 premium group
            // scores 21 and leads a level 2 normal group at 20. A level 3 normal group scores 30
            // and still comes first. The bonus only breaks ties within a level. servers[0]
            // requires every group to be non-empty.
            return (( if(o1.servers[0].premium) if(premiumFirst) 1 else 0 else  if(premiumFirst) 0 else 1) + o1.groupLevel * 10).compareTo(( if(o.servers[0].premium) if(premiumFirst) 1 else 0 else  if(premiumFirst) 0 else 1) + o.groupLevel * 10)
        }
    }
    /**
     * 对排序后的数据进行归类（将相邻的分组合并）
     * @param normalList 排序后的普通服务器列表
     * @param premiumList 排序后的vip服务器列表
     * @return 合并后的列表
     */
    private fun mergeAdjacentGroups(normalList: List<ServerGroup>, premiumList: List<ServerGroup>): List<ServerGroup> {
        val list = ArrayList<ServerGroup>()
        list.addAll(premiumList)
        list.addAll(normalList)
        // When this is true, premium groups are preferred on ties. The same flag decides the
        // recommend order in getServerGroup.
        val isPremiumFirst = ServerConfig.isServerSortDefault()
        if(list.size>1){
            list.sortWith(PremiumFirstComparator(isPremiumFirst))
        }
        val merged = ArrayList<ServerGroup>()
        var i = 0
        while (i < list.size) {
            val currentGroup = list[i]
            val mergedServers = ArrayList<ServerItem>()
            mergedServers.addAll(currentGroup.servers)
            
            // 检查下一个分组是否为相同groupId
            var j = i + 1
            // Only the group directly after the current one is checked. At most two groups join,
            // and only when they sit next to each other after sorting. Each input list holds a
            // country at most once, because groupBy produces unique keys.
            if (j < list.size && list[j].groupId == currentGroup.groupId) {
                mergedServers.addAll(list[j].servers)
                j++
            }
            
            // 创建合并后的新组
            merged.add(currentGroup.copy(servers = mergedServers))
            
            // 跳过已合并的组
            i = j
        }
        
        return merged
    }
    
    
    /**
     * 获取服务器分组（主逻辑）
     * 
     * @return 分组后的服务器列表
     */
    suspend fun getServerGroup(): List<ServerGroup> = withContext(Dispatchers.IO) {
        logDebug("start get servers")
        // A null response ends the call with an empty list.
        val serverResponse = VpnManager.instance.apiGetServers() ?: return@withContext emptyList()
        
        // 转换为ServerItem
        val normalServers = toServerItems(serverResponse.normalServers ?: emptyList())
        val premiumServers = toServerItems(serverResponse.premiumServers ?: emptyList())
        
        // 创建分组和排序
        val normalLists  = createLimitServerGroups(normalServers, false)
        val premiumLists  = createLimitServerGroups(premiumServers, true)

        // 合并普通和vip分组（相同groupId的相邻分组合并）
        val list = mergeAdjacentGroups(normalLists.first, premiumLists.first).toMutableList()
        // 获取普通推荐服务器
        val normalRecommendLimit = ServerConfig.recommendNormalTotal
        // Recommend picks take the top servers from the recommend groups, following the groups'
        // level order.
        val normalPickList = takeServers(normalLists.second, normalRecommendLimit)
        
        // 获取VIP推荐服务器
        val premiumRecommendLimit = ServerConfig.recommendPremiumTotal
        val premiumPickList = takeServers(premiumLists.second, premiumRecommendLimit)
        
        // 合并推荐服务器
        val recommend = ArrayList<ServerItem>()
        // Premium picks come first under the default sort and normal picks come first otherwise,
        // matching the tie order used in mergeAdjacentGroups.
        if(ServerConfig.isServerSortDefault()){
            recommend.addAll(premiumPickList)
            recommend.addAll(normalPickList)
        }else{
            recommend.addAll(normalPickList)
            recommend.addAll(premiumPickList)
        }

        // 如果有推荐服务器，添加到列表首位，放在第一位
        if (recommend.isNotEmpty()) {
            val recommendGroup = ServerGroup(
                group = VpnApplication.getApplication().getString(R.string.recommend),
                groupId = "recommend",
                groupLevel = 0,
                servers = recommend
            )
            // The recommend group is inserted after all sorting, so it stays first even though its
            // groupLevel is 0.
            list.add(0, recommendGroup)
        }

        list
    }
}
