/*
 * Keeps one process-wide store of host names, created lazily on first request: a map from a key to
 * its own sorted set, plus one flat sorted set. Both structures are concurrent, so threads may
 * read and change them without extra locking.
 */
package dns;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import kotlin.jvm.internal.Intrinsics;

public final class CustomDnsList {
    /**
     * Each value set keeps its strings in natural sorted order; neither the map nor the sets
     * accept null.
     */
    public final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> hostsByKey = new ConcurrentHashMap<>();

    public final ConcurrentSkipListSet<String> hosts = new ConcurrentSkipListSet<>();

    public static CustomDnsList instance;
    public static final Companion companion = new Companion();


    public static final class Companion {
        public final CustomDnsList getInstance() {
            // Double-checked creation: the outer test skips the lock once the list exists, and the
            // inner test stops two threads that both saw null from each creating one.
            if (CustomDnsList.instance == null) {
                synchronized (CustomDnsList.class) {
                    if (CustomDnsList.instance == null) {
                        CustomDnsList.instance = new CustomDnsList();
                    }
                }
            }
            CustomDnsList instance = CustomDnsList.instance;
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    static {
        String simpleName = CustomDnsList.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "CustomDnsList::class.java.simpleName");
    }
}
