package com.garnorio.logic

import app.config.ServerGroupBuilder
import app.connection.ConfigStore
import app.connection.ConnectionRepository
import app.connection.LocationRepository
import app.connection.selection.ConnectionUtil
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import local.server.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.After
import org.robolectric.annotation.Config

/** How servers are grouped, ranked, filtered and chosen, and when the kept server list is fetched again. */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocalSocketImpl::class, ShadowVpnBuilder::class])
class ConnectRulesTest {
    companion object {
        private lateinit var server: LocalServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalServer.start(File("target/local-server/files"))
        }
    }

    @Before
    fun host() {
        Host.prepare()
        server.hasServers = true
    }

    /** The server id the repository chooses for a connect to [city] (strategy 3, a city the user picked); null for none. */
    private fun chosen(city: Int, premium: Boolean): Int? {
        ConnectionConfig.Builder(3).city(city).groupId(-1).isPremium(premium).build()
        // Off the main thread, as a connect runs: the service's probes answer through the main looper.
        val choice = GlobalScope.async { ConnectionRepository.getInstance().connectingAsync2(Dispatchers.IO).await() }
        repeat(400) {
            if (choice.isCompleted) return choice.getCompleted()?.third?.serverId
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        throw AssertionError("no choice made")
    }

    /** Keeps, as fetched [ageMinutes] ago, a list the host does not serve: New York (server 201) and Chicago (202) on these ports. */
    private fun keep(ageMinutes: Int, newYork: Int, chicago: Int) {
        fun city(id: Int, name: String, port: Int) = CityWithOneServerVo(id, listOf(ServersList.Server(200 + id,
            Coder.encodeSync(RuntimeEnvironment.getApplication(), "{\"host\":\"127.0.0.1\",\"port\":$port}", "conf", true), null, "5")),
            name, "United States", "US", groupId = 1)
        ConfigStore.INSTANCE.saveAllServers(AllServers(listOf(city(1, "New York", newYork), city(2, "Chicago", chicago)), emptyList(), emptyList(), emptyList(), 1L))
        ConfigStore.cacheUpdateTime = System.currentTimeMillis() - ageMinutes * 60_000L
        ConfigStore.staleCache = null
    }

    private val listening = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val closed = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).run { close(); localPort }

    @After
    fun close() = listening.close()

    private fun names(groups: List<ServerGroupBuilder.ServerGroup>) =
        groups.joinToString(" ") { g -> "${g.groupId}:" + g.servers.joinToString(",") { it.name } }

    @Test
    fun serversAreGroupedRankedAndFilteredAsTheAppChoosesThem() {
        runBlocking { LocationRepository.instance.getAllServers() }
        // The home list from the host's servers: a recommend group (premium picks first, then the best countries'
        // normal picks), then countries by level, the premium and normal groups of one country merged.
        assertEquals(
            "recommend:Miami,New York,Frankfurt,London us:Miami,New York,Chicago de:Frankfurt gb:London sg:Singapore",
            names(runBlocking { ServerGroupBuilder.getServerGroup() }))
        // Within a country: by rating (none or unreadable counts 50), levels by rank, no country code left out;
        // a country's group keeps at most 4 normal / 3 premium servers and 1 recommended; an unknown country has none.
        fun us(rating: String?, country: String? = "US") = Server(1, "r$rating", "n", country, false, 1, null, rating, 1)
        val items = ServerGroupBuilder.toServerItems(
            listOf(us("10"), us(null), us("90"), us("x"), us("70"), us("60"), us("80", "ZZ"), us("99", null)))
        assertEquals(listOf(90, 80, 70, 60, 50, 50, 10), items.map { it.rating })
        assertEquals(listOf(0, 0, 0, 1, 2, 2, 3), items.map { it.level })
        val (normal, recommend) = runBlocking { ServerGroupBuilder.createLimitServerGroups(items, false) }
        assertEquals("us:r90,r70,r60,rnull", names(normal))
        assertEquals("us:r90", names(recommend))
        assertEquals("us:r90,r70,r60", names(runBlocking { ServerGroupBuilder.createLimitServerGroups(items, true) }.first))
        // The connect's choice: the city the user picked; a premium city is never given to a free user (a US
        // city instead), and is given to a premium user.
        assertEquals(102, chosen(3, false))
        assertTrue(chosen(6, false) in listOf(100, 101))
        assertEquals(105, chosen(6, true))
        // Paid-for-all lists VIP cities, then premium; without VIP cities it lists none.
        val vip = CityWithOneServerVo(cityId = 9)
        val list = AllServers(null, ConfigStore.allServers!!.premiumServers, listOf(vip), null, 0)
        assertEquals(listOf(9, 6), ConnectionUtil.getCityList(list, 1, true)!!.map { it.cityId })
        assertNull(ConnectionUtil.getCityList(list.copy(vipServers = null), 1, true))
        // Scored by the service's probes: the user's city when its server fails them is passed over for one that
        // answers; when none answers, none is chosen.
        keep(0, listening.localPort, closed)
        assertEquals(201, chosen(2, false))
        keep(0, closed, closed)
        assertNull(chosen(2, false))
    }

    @Test
    fun keptServerListIsFetchedAgainOnlyWhenStaleAndKeptWhenTheFetchFails() {
        // Fresh (29 minutes): used as kept, no fetch.
        keep(29, listening.localPort, closed)
        assertEquals(201, chosen(1, false))
        // Stale, and the host lists no servers: the kept list stays.
        keep(31, listening.localPort, closed)
        server.hasServers = false
        assertEquals(201, chosen(1, false))
        assertEquals(1L, ConfigStore.allServers!!.time)
        // Stale (31 minutes): fetched again from the host, and the new list is kept.
        server.hasServers = true
        keep(31, listening.localPort, closed)
        assertEquals(100, chosen(1, false))
        assertTrue(ConfigStore.allServers!!.time!! > 1L)
    }
}
