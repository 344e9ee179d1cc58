package dns

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job

/**
 * The addresses that resolved names of the bypass/pass host lists stand for, kept until the
 * tunnel's ACL has them. The DNS client records answers through [check]; the protect worker
 * hands the pending ones to the native tunnel, marks them with [markSent] and tells [listeners]
 * which list it pushed.
 */
object NetworkGuard {
    /** Entry states. */
    private const val REMOVED = 0
    private const val PENDING_ADD = 1
    private const val ADDED = 2
    private const val PENDING_REMOVE = 3

    /** Most addresses the tunnel takes in one reply. */
    private const val BATCH = 10

    interface Listener {
        fun onModeChanged(mode: Int)
    }

    /** One address; [host] is its text form, [domain] the name it was resolved for. */
    class Entry(val domain: String, val host: String) {
        @Volatile
        internal var state = PENDING_ADD

        @Volatile
        internal var expireAt = 0L
    }

    private val entries = ConcurrentHashMap<String, Entry>()

    val listeners = CopyOnWriteArrayList<Listener>()

    /** Set when an address waits to be added. */
    val hostChanged = AtomicBoolean(false)

    /** Set when an address waits to be removed. */
    val ipChanged = AtomicBoolean(false)

    /** Set while the protect worker serves the tunnel. */
    val guardActive = AtomicBoolean(false)

    /** 0: removals go one by one; otherwise every pending removal is sent as one "remove all". */
    @Volatile
    var mode = 0

    /** A pending flush of the guard, cancelled when few entries wait. */
    @Volatile
    var job: Job? = null

    /**
     * Records that [host] resolved to [ip] for [ttl] seconds. [addOrUpdate] tells whether the
     * host is on the active list: then the address is added (or its expiry extended), otherwise a
     * known address is dropped. Expired addresses are scheduled for removal. Returns true when
     * something now waits for the tunnel.
     */
    fun check(host: String, ip: String, ttl: Long, addOrUpdate: Boolean): Boolean {
        var changed = expire()
        val known = entries[ip]
        if (addOrUpdate) {
            val entry = known ?: Entry(host, ip).also { entries[ip] = it }
            entry.expireAt = System.currentTimeMillis() + ttl * 1000
            if (entry.state == PENDING_REMOVE) {
                // Still in the tunnel: it stays.
                entry.state = ADDED
            } else if (known == null) {
                hostChanged.set(true)
                changed = true
            }
        } else if (known != null && known.state != PENDING_REMOVE) {
            if (known.state == PENDING_ADD) {
                entries.remove(ip)
            } else {
                known.state = PENDING_REMOVE
                ipChanged.set(true)
                changed = true
            }
        }
        return changed
    }

    // Schedules the removal of every added address whose TTL has passed.
    private fun expire(): Boolean {
        val now = System.currentTimeMillis()
        var changed = false
        for (entry in entries.values) {
            if (entry.state == ADDED && entry.expireAt < now) {
                entry.state = PENDING_REMOVE
                ipChanged.set(true)
                changed = true
            }
        }
        return changed
    }

    /** Addresses waiting to be added. */
    fun getPendingHosts(): List<Entry> = entries.values.filter { it.state == PENDING_ADD }

    /** Addresses waiting to be removed. */
    fun getPendingIps(): List<Entry> {
        expire()
        return entries.values.filter { it.state == PENDING_REMOVE }
    }

    /** True while additions wait, so the tunnel is asked about hosts before removals. */
    fun isHostMode(): Boolean = getPendingHosts().isNotEmpty()

    /** [state] 2: the tunnel has added the address; 0: it has removed it. */
    fun markSent(entry: Entry, state: Int) {
        if (state == REMOVED) {
            entries.remove(entry.host, entry)
        } else {
            entry.state = state
        }
    }

    /** True when more additions wait than one reply carries. */
    fun isFull(): Boolean = getPendingHosts().size > BATCH

    /** Addresses the tunnel has. */
    fun activeHosts(): List<Entry> = entries.values.filter { it.state == ADDED }

    /** Addresses waiting for the tunnel, either way. */
    fun otherHosts(): List<Entry> =
        entries.values.filter { it.state == PENDING_ADD || it.state == PENDING_REMOVE }
}
