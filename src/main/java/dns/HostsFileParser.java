/*
 * Parses hosts-file text into a map from host name to the addresses listed for it. Each line loses
 * any text after '#', is split on spaces and tabs, and has its empty tokens removed. The first
 * token must parse as an IP address through NetUtils, and every later token is recorded as a name
 * for that address. Lines without a valid address are skipped, and a name that appears on several
 * lines collects all of their addresses.
 */
package dns;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.net.util.NetUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class HostsFileParser {
    /**
     * LinkedHashMap keeps names in first-seen order, and each value is an insertion-ordered set
     * from HostsFileSetFactory.
     */
    public final Map<String, Set<InetAddress>> addressesByName;

    public HostsFileParser(String input) {
        Intrinsics.checkNotNullParameter(input, "input");
        this.addressesByName = new LinkedHashMap<>();
        Iterator<String> lineIterator = StringsKt.lines(input).iterator();
        while (lineIterator.hasNext()) {
            String line = lineIterator.next();
            InetAddress address = null;
            // Drop the comment part, then split the rest on spaces and tabs
            Sequence<String> tokens = SequencesKt.filter(StringsKt.splitToSequence(StringsKt.substringBefore(line, '#', line), new char[]{' ', '\t'}, false, 0), HostsFileLineFilter.INSTANCE);
            String firstToken = SequencesKt.firstOrNull(tokens);
            if (firstToken != null) {
                address = NetUtils.INSTANCE.parseIpAddress(firstToken);
            }
            if (address == null) {
                continue;
            }
            // Every following token is a host name for that address
            Iterator<String> hostIterator = SequencesKt.drop(tokens, 1).iterator();
            while (hostIterator.hasNext()) {
                // The name's set is fetched or created with HostsFileSetFactory, and a repeated
                // address for the same name is ignored by the set.
                NetUtils.INSTANCE.getOrPutWithApi(this.addressesByName, hostIterator.next(), HostsFileSetFactory.INSTANCE).add(address);
            }
        }
    }
}
