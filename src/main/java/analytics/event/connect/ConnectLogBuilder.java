/*
 * Collects one connection report as thirteen keyed slots and hands it to the onEnd callback as a
 * JSON string. The log* methods call put only while shouldSkip is false, that is while the builder
 * is enabled and its sessionId is non-empty and equal to SessionHolder.sessionId. Each key has a
 * fixed array position, so the JSON key order never depends on call order. flush checks that all
 * thirteen slots hold a key: if so, toJson's output goes to onEnd; otherwise the builder disables
 * itself, and later log and flush calls do nothing.
 */
package analytics.event.connect;

import android.text.TextUtils;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectLogBuilder {
    /**
     * Set to false by each flush that gets past shouldSkip; no method of this class sets it to
     * true.
     */
    public boolean needsFlush;
    /**
     * logElapsed subtracts this from System.currentTimeMillis() to get the value stored under "t".
     */
    public long startTime;
    /**
     * Receives the JSON from flush, and only when every one of the thirteen slots is filled.
     */
    public final Function1<String, Unit> onEnd;
    /**
     * Both the size of slots and the count of filled slots that flush requires; put's switch uses
     * indices 0 to 12, so the two must change together.
     */
    public int slotCount;
    /**
     * Must be non-empty and equal to SessionHolder.sessionId for anything to be logged; it starts
     * empty, so a new builder ignores every call until this is assigned.
     */
    public String sessionId;
    /**
     * Starts at 1 and logRetry stores it before incrementing, so the first retry logs r=1 and the
     * second r=2.
     */
    public int retryCount;
    /**
     * Indexed by put's key mapping; a null cell is a slot not yet filled.
     */
    public Slot<String, Object>[] slots;
    /**
     * Cleared by a flush that finds missing slots; no method of this class sets it back to true.
     */
    public boolean enabled;

    public ConnectLogBuilder(Function1<? super String, Unit> end) {
        this.onEnd = (Function1<String, Unit>) end;
        this.slotCount = 13;
        this.sessionId = "";
        this.retryCount = 1;
        this.slots = new Slot[this.slotCount];
        this.enabled = true;
    }

    /**
     * Stores now minus startTime under "t" (slot 5); for example, startTime 1000 and a clock of
     * 1750 store t=750.
     */
    public final ConnectLogBuilder logElapsed() {
        if (!shouldSkip()) {
            put("t", Long.valueOf(System.currentTimeMillis() - this.startTime));
            new ConnectLogOverviewElapsedMessage();
        }
        return this;
    }

    /**
     * The stored number is inverted: pending true stores p=0, pending false stores p=1.
     */
    public final ConnectLogBuilder logPending(boolean pending) {
        if (!shouldSkip()) {
            put("p", Integer.valueOf(pending ? 0 : 1));
            new ConnectLogPendingMessage(pending);
        }
        return this;
    }

    public final ConnectLogBuilder logRetry() {
        if (!shouldSkip()) {
            put("r", Integer.valueOf(this.retryCount));
            new ConnectLogOverviewRetryMessage();
            // The increment comes after the put, so the stored value is the count from before this
            // call.
            this.retryCount++;
        }
        return this;
    }

    /**
     * Stores s=1 for success and s=0 otherwise, at slot 7.
     */
    public final ConnectLogBuilder logSuccess(boolean success) {
        if (!shouldSkip()) {
            put("s", Integer.valueOf(success ? 1 : 0));
            new ConnectLogSuccessMessage(success);
        }
        return this;
    }

    /**
     * A skipped builder returns at once, leaving needsFlush and enabled untouched.
     */
    public final ConnectLogBuilder flush() {
        boolean valid = true;
        if (shouldSkip()) {
            return this;
        }
        Slot<String, Object>[] slotArr = this.slots;
        if (slotArr != null) {
            // only report once every slot carries a key
            ArrayList<Slot<String, Object>> filled = new ArrayList<>();
            for (Slot<String, Object> slot : slotArr) {
                // A slot counts only when it is non-null and its key is non-null.
                if ((slot == null ? null : slot.key) != null) {
                    filled.add(slot);
                }
            }
            // With 12 of 13 slots filled the count is 12, not 13, so the report is dropped and the
            // builder is disabled.
            if (filled.size() != this.slotCount) {
                valid = false;
            }
        } else {
            // A null slot array is treated as incomplete.
            valid = false;
        }
        if (valid) {
            this.onEnd.invoke(toJson());
        } else {
            new ConnectLogOverviewSlotsMessage();
            // Once disabled, shouldSkip returns true, so every later log call and flush on this
            // builder does nothing.
            this.enabled = false;
        }
        // Cleared whether the report was sent or dropped.
        this.needsFlush = false;
        return this;
    }

    /**
     * Overwrites the value of a slot that already has this key; otherwise it creates a slot at the
     * key's fixed index. A key outside the thirteen known ones throws IllegalArgumentException.
     * put does not check shouldSkip itself; callers do that first.
     */
    public final void put(String key, Object value) {
        Slot<String, Object>[] result;
        Slot<String, Object>[] slotArr = this.slots;
        Slot<String, Object> slot = null;
        if (slotArr != null) {
            int i = 0;
            int length = slotArr.length;
            while (true) {
                if (i >= length) {
                    break;
                }
                Slot<String, Object> slot2 = slotArr[i];
                // areEqual compares without throwing on null, and an empty cell yields a null key,
                // so empty cells are passed over.
                if (Intrinsics.areEqual(slot2 == null ? null : slot2.key, key)) {
                    slot = slot2;
                    break;
                }
                i++;
            }
        }
        if (slot != null) {
            // Overwriting in place keeps the slot's key and position, so repeated puts never add
            // slots.
            slot.value = value;
        }
        if (slot == null && (result = this.slots) != null) {
            // every known key has a fixed position in the slot array
            int index = 0;
            // A one-character key hashes to its char code ("t" is 116), and a two-character key
            // hashes to 31*first+second ("ts" is 31*116+115=3711). The equals check then rejects
            // other strings that share a hash. The resulting order is u, a, v, c, p, t, r, s, d,
            // n, e, cc, ts for indices 0 to 12.
            switch (key.hashCode()) {
                case 97:
                    if (key.equals("a")) {
                        index = 1;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 99:
                    if (key.equals("c")) {
                        index = 3;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 100:
                    if (key.equals("d")) {
                        index = 8;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 101:
                    if (key.equals("e")) {
                        index = 10;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 110:
                    if (key.equals("n")) {
                        index = 9;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 112:
                    if (key.equals("p")) {
                        index = 4;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 114:
                    if (key.equals("r")) {
                        index = 6;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 115:
                    if (key.equals("s")) {
                        index = 7;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 116:
                    if (key.equals("t")) {
                        index = 5;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 117:
                    if (key.equals("u")) {
                        index = 0;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 118:
                    if (key.equals("v")) {
                        index = 2;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 3168:
                    if (key.equals("cc")) {
                        index = 11;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                case 3711:
                    if (key.equals("ts")) {
                        index = 12;
                        break;
                    } else {
                        throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
                    }
                default:
                    throw new IllegalArgumentException("log connection can not find the mapping index of the key exception!");
            }
            result[index] = new Slot<>(key, value);
        }
    }

    public final boolean shouldSkip() {
        if (TextUtils.isEmpty(this.sessionId)) {
            return true;
        }
        if (!Intrinsics.areEqual(this.sessionId, SessionHolder.sessionId)) {
            return true;
        }
        return !this.enabled;
    }

    /**
     * Walks the slots in index order, printing Number values unquoted and all other values in
     * quotes, with no escaping. An empty cell prints "null" as both its key and its value. For
     * example, slot 0 ("u","x") and slot 5 ("t",750L) give {"u":"x",…,"t":750,…}.
     */
    public final String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        Slot<String, Object>[] slotArr = this.slots;
        if (slotArr != null) {
            int index = 0;
            for (Slot<String, Object> slot : slotArr) {
                int index2 = index + 1;
                // The Long and Integer values that the log* methods store count as numbers, so
                // they are printed bare.
                boolean isNumber = (slot == null ? null : slot.value) instanceof Number;
                builder.append(index != 0 ? "," : "");
                builder.append("\"");
                builder.append(slot == null ? null : slot.key);
                builder.append("\"");
                builder.append(":");
                builder.append(!isNumber ? "\"" : "");
                builder.append(slot == null ? null : slot.value);
                builder.append(!isNumber ? "\"" : "");
                index = index2;
            }
        }
        builder.append("}");
        String string = builder.toString();
        new ConnectLogOverviewMessage(builder);
        return string;
    }

    /**
     * The key is fixed at creation, and the value stays mutable so put can update it in place.
     */
    public static final class Slot<First, Second> {
        public final First key;
        public Second value;

        public Slot(First key, Second value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * On invoke, prefixes the builder's contents as they are at that moment.
     */
    public static final class ConnectLogOverviewMessage extends Lambda<Object> implements Function0<Object> {
        public final StringBuilder builder;

        public ConnectLogOverviewMessage(StringBuilder builder) {
            super(0);
            this.builder = builder;
        }

        public final Object invoke() {
            return Intrinsics.stringPlus("log connection overview ", this.builder);
        }
    }

    /**
     * Prints the same 0/1 inversion that logPending stores.
     */
    public static final class ConnectLogPendingMessage extends Lambda<Object> implements Function0<Object> {
        public final boolean pending;

        public ConnectLogPendingMessage(boolean pending) {
            super(0);
            this.pending = pending;
        }

        public final Object invoke() {
            return Intrinsics.stringPlus("log connection overview p=", Integer.valueOf(!this.pending ? 1 : 0));
        }
    }

    /**
     * Prints true or false, while logSuccess stores 1 or 0.
     */
    public static final class ConnectLogSuccessMessage extends Lambda<Object> implements Function0<Object> {
        public final boolean success;

        public ConnectLogSuccessMessage(boolean success) {
            super(0);
            this.success = success;
        }

        public final Object invoke() {
            return Intrinsics.stringPlus("log connection overview s=", Boolean.valueOf(this.success));
        }
    }

    /**
     * Recomputes the elapsed time when invoked, so it can differ from the value logElapsed stored.
     */
    private final class ConnectLogOverviewElapsedMessage extends Lambda<Object> implements Function0<Object> {
        ConnectLogOverviewElapsedMessage() {
            super(0);
        }

        public final Object invoke() {
            return Intrinsics.stringPlus("log connection overview t=",
                    Long.valueOf(System.currentTimeMillis() - ConnectLogBuilder.this.startTime));
        }
    }

    /**
     * Reports the length of the slots array, which is 13 however many slots are filled, followed
     * by the current toJson output.
     */
    private final class ConnectLogOverviewSlotsMessage extends Lambda<Object> implements Function0<Object> {
        ConnectLogOverviewSlotsMessage() {
            super(0);
        }

        public final Object invoke() {
            StringBuilder builder = new StringBuilder().append("log connection overview map key size is ");
            Slot<String, Object>[] slotArr = ConnectLogBuilder.this.slots;
            return builder.append(slotArr == null ? null : Integer.valueOf(slotArr.length))
                    .append(" not in a correct state ").append(ConnectLogBuilder.this.toJson()).toString();
        }
    }

    /**
     * Reads retryCount when invoked; logRetry increments it after constructing this, so a later
     * invoke shows the next number.
     */
    private final class ConnectLogOverviewRetryMessage extends Lambda<Object> implements Function0<Object> {
        ConnectLogOverviewRetryMessage() {
            super(0);
        }

        public final Object invoke() {
            return Intrinsics.stringPlus("log connection overview r=", Integer.valueOf(ConnectLogBuilder.this.retryCount));
        }
    }
}
