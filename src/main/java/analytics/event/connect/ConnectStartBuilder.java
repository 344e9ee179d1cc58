/*
 * Accumulates key/value pairs for a connect-start record and passes them to the onEnd callback as
 * escaped JSON when end is called. put adds an entry or overwrites the value of a key already
 * present, and toJson writes entries in the order their keys were first put. end reports only
 * while the builder is enabled and holds at least as many entries as the keys list, which contains
 * a single string; otherwise it disables the builder.
 */
package analytics.event.connect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectStartBuilder {
    public boolean enabled;
    /**
     * Holds one entry per distinct key, in first-put order.
     */
    public final ArrayList<Entry<String, Object>> entries;
    /**
     * Only the list's starting capacity; the list grows past five entries as needed.
     */
    public int initialCapacity = 5;
    /**
     * Only its size is read, by end.
     */
    public final List<String> keys;
    public final Function1<String, Unit> onEnd;
    /**
     * No method of this class reads it; ConnectStartSessionLog prints it.
     */
    public String sessionId = "";

    public ConnectStartBuilder(Function1<? super String, Unit> end) {
        this.onEnd = (Function1<String, Unit>) end;
        this.keys = kotlin.collections.CollectionsKt.listOf("727e6ff011251aab2c84d84cd182539a");
        this.entries = new ArrayList<>(this.initialCapacity);
        this.enabled = true;
    }

    public final String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        Iterator<Entry<String, Object>> it = this.entries.iterator();
        int index = 0;
        while (it.hasNext()) {
            int index2 = index + 1;
            // If the counter wraps past Integer.MAX_VALUE it turns negative, and this throws
            // instead of producing a wrong separator.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Entry<String, Object> entry = it.next();
            boolean isNumber = entry.value instanceof Number;
            builder.append(index != 0 ? "," : "");
            builder.append("\"");
            builder.append(escape(String.valueOf(entry.key)));
            builder.append("\"");
            builder.append(":");
            // numbers go unquoted, everything else as a quoted string
            builder.append(!isNumber ? "\"" : "");
            // Numbers are printed through their own string form without escaping; anything else is
            // escaped, so the value a"b is written as "a\"b".
            builder.append(isNumber ? entry.value : escape(String.valueOf(entry.value)));
            builder.append(!isNumber ? "\"" : "");
            index = index2;
        }
        builder.append("}");
        String string = builder.toString();
        new ConnectStartBuilderOverviewLog(builder);
        return string;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Ends the connect attempt's record: its JSON goes to onEnd, and the builder stays for the next
     * attempt, whose puts update its entries in place, the session id u kept. A builder with fewer
     * entries than keys is only disabled, so that the next attempt gets a fresh one.
     */
    public final void end() {
        // The keys list holds one string, so any enabled builder with at least one entry reports.
        // No method of this class sets enabled back to true.
        if (this.enabled && this.entries.size() >= this.keys.size()) {
            this.onEnd.invoke(toJson());
        } else {
            new ConnectStartSizeLog(this);
            this.enabled = false;
        }
    }

    /**
     * Finds the first entry with an equal key by a linear scan and updates it in place, so its
     * position in the JSON stays the same; otherwise it appends a new entry. It does not check
     * enabled.
     */
    public final void put(String key, Object value) {
        Entry<String, Object> first;
        Iterator<Entry<String, Object>> it = this.entries.iterator();
        while (true) {
            if (it.hasNext()) {
                Entry<String, Object> element = it.next();
                if (Intrinsics.areEqual(element.key, key)) {
                    first = element;
                    break;
                }
            } else {
                first = null;
                break;
            }
        }
        Entry<String, Object> entry = first;
        if (entry != null) {
            entry.value = value;
        }
        if (entry == null) {
            this.entries.add(new Entry<>(key, value));
        }
    }

    /**
     * The key is fixed at creation, and the value stays mutable so put can overwrite it.
     */
    public static final class Entry<First, Second> {
        public final First key;
        public Second value;

        public Entry(First key, Second value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * On invoke, prefixes the builder's contents as they are at that moment.
     */
    public static final class ConnectStartBuilderOverviewLog extends Lambda<Object> implements Function0<Object> {
        public final StringBuilder builder;

        public ConnectStartBuilderOverviewLog(StringBuilder builder) {
            super(0);
            this.builder = builder;
        }

        public final Object invoke() {
            return Intrinsics.stringPlus("ConnectStartBuilder overview ", this.builder);
        }
    }
}
