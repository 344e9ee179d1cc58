/*
 * Static lookup over a fixed list of host names. isGoogleHost reports whether a name is in the
 * list, and findGoogleHost returns the matching entry or null. Both compare whole strings exactly,
 * so a subdomain or a difference in letter case never matches. The list is a mutable public static
 * field, so what counts as a match can change at runtime.
 */
package dns;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class GoogleHostFilter {
    public static final GoogleHostFilter INSTANCE = new GoogleHostFilter();
    public static ArrayList<String> googleHosts = CollectionsKt.arrayListOf(new String[]{"www.googletagservices.com", "pagead2.googleadservices.com", "googleads.g.doubleclick.net", "pagead2.googlesyndication.com", "www.google-analytics.com", "www.google.com", "accounts.google.com", "fonts.googleapis.com", "www.gstatic.com", "lh3.googleusercontent.com", "csi.gstatic.com", "imasdk.googleapis.com", "www.googleapis.com"});
    /**
     * Thread-safe map from a host name to a sorted concurrent set of strings.
     */
    public static final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> ipsByHost = new ConcurrentHashMap<>();

    public final boolean isGoogleHost(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        ArrayList<String> hosts = googleHosts;
        // An empty list returns false early; the loop below would give the same answer.
        if (hosts.isEmpty()) {
            return false;
        }
        Iterator<String> iterator = hosts.iterator();
        while (iterator.hasNext()) {
            if (Intrinsics.areEqual(iterator.next(), host)) {
                return true;
            }
        }
        return false;
    }

    public final String findGoogleHost(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        Iterator<String> iterator = googleHosts.iterator();
        while (iterator.hasNext()) {
            String candidate = iterator.next();
            if (Intrinsics.areEqual(candidate, host)) {
                // Returns the list's own entry, which equals the input; the method yields null
                // when no entry matches.
                return candidate;
            }
        }
        return null;
    }
}
