package com.miderex.sdk

import android.app.Application
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.miderex.core.IVpnServiceCallback
import com.miderex.core.IVpnServiceInterface
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyHostConfig
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog
import com.miderex.sdk.db.AppDatabase
import com.miderex.sdk.db.entity.LogEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkCoreTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Forwards every transaction to the target and hides its local interface, so calls go through
     * the Stub's Proxy and Parcels as across processes.
     */
    private class Remote(private val target: IBinder) : Binder() {
        override fun queryLocalInterface(descriptor: String): IInterface? = null
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean =
            target.transact(code, data, reply, flags)
    }

    @Test
    fun coderRoundTripsWithItsKeyOnly() = runBlocking {
        val encoded = Coder.encodeSync(context, "{\"host\":\"127.0.0.1\",\"port\":1080}", "conf", true)
        assertEquals("{\"host\":\"127.0.0.1\",\"port\":1080}", Coder.decodeAsync(context, encoded, null).await())
        assertNull(Coder.decodeAsync(context, Coder.encodeSync(context, "x", "nimeid", true), null).await())
        assertNull(Coder.decodeAsync(context, "not base64 at all", null).await())
        assertNull(Coder.decodeAsync(context, null, null).await())
    }

    @Test
    fun binderCallsCarryTheirArgumentsAndReplies() {
        val seen = mutableListOf<String>()
        var callback: IVpnServiceCallback? = null
        val stub = object : IVpnServiceInterface.Stub() {
            override fun replaceOtherVpn() { seen += "replace" }
            override fun stopVpn(reason: Int) { seen += "stop $reason" }
            override fun getRunningState(): Int = 2
            override fun getQos(requestId: String?, proxies: MutableList<Proxy>?) {
                seen += "qos $requestId ${proxies?.map { it.describe() }}"
                callback?.onQosResult(requestId, listOf(ProxyQos("h", 1, 0.1f, 0.2f, 0.3f, 40L, 1)))
            }
            override fun removeAllBypassHosts(): Boolean = true
            override fun changeProxyApps(whiteList: MutableList<String>?, blackList: MutableList<String>?, restart: Boolean) {
                seen += "apps $whiteList $blackList $restart"
            }
            override fun register(cb: IVpnServiceCallback?) { callback = cb }
            override fun connectVpn(log: RealTimeTrafficLog?, proxies: MutableList<Proxy>?, isForceReconnect: Boolean, config: ProxyHostConfig?) {
                seen += "connect ${log != null} ${proxies?.single()?.cityId} $isForceReconnect ${config?.mode} ${config?.hosts} ${config?.localIps}"
            }
            override fun changeVpnNotification(enable: Boolean) { seen += "notify $enable" }
        }
        val service = IVpnServiceInterface.Stub.asInterface(Remote(stub))
        assertNotEquals(stub, service)

        val replies = mutableListOf<String>()
        service.register(object : IVpnServiceCallback.Stub() {
            override fun onRunningStateChanged(state: Int) { replies += "state $state" }
            override fun onQosResult(requestId: String?, result: MutableList<ProxyQos>?) {
                replies += "qos $requestId ${result?.single()}"
            }
        })
        val proxy = Proxy().apply { host = "10.0.0.1"; port = 443; cityId = 7 }
        service.replaceOtherVpn()
        service.stopVpn(5)
        assertEquals(2, service.runningState)
        service.getQos("req1", listOf(proxy))
        assertEquals(true, service.removeAllBypassHosts())
        service.changeProxyApps(listOf(), listOf("a.b"), true)
        service.connectVpn(RealTimeTrafficLog(), listOf(proxy), false, ProxyHostConfig(101, listOf("x.com"), listOf(), listOf("1.1.1.1")))
        service.changeVpnNotification(false)
        callback?.onRunningStateChanged(1)

        assertEquals(
            listOf(
                "replace", "stop 5", "qos req1 [10.0.0.1:443]", "apps [] [a.b] true",
                "connect true 7 false 101 [x.com] [1.1.1.1]", "notify false"
            ),
            seen
        )
        assertEquals(
            listOf("qos req1 ProxyQos(host=h, port=1, error=0.1, drop=0.2, tcpFail=0.3, ping=40, status=1)", "state 1"),
            replies
        )
    }

    @Test
    fun logDaoKeepsRowsInOrderUntilDeleted() {
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val dao = db.logDao()
        dao.insert(LogEntity("test", "first"))
        dao.insert(LogEntity("test", "second"))
        val first = dao.getLogs(1)
        assertEquals(listOf("first"), first.map { it.block })
        assertEquals(1, dao.delete(first.single()))
        assertEquals(listOf("second"), dao.getLogs(10).map { it.block })
        db.close()
    }
}
