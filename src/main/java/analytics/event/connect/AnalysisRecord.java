package analytics.event.connect;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Disconnect record of one session: u, c, v, a, cc, d, mr, rt, mt, tt and p, plus the status s.
 * It is handed to onFlush as JSON once every key holds a value.
 */
public final class AnalysisRecord {
    public final Function1<String, Unit> onFlush;
    /**
     * Keys in the order they were first put.
     */
    public final LinkedHashMap<String, Object> items = new LinkedHashMap<>();
    /**
     * The number of keys a full record holds.
     */
    public int batchSize = 11;
    /**
     * Cleared when the record is given up; it then takes no more values.
     */
    public boolean ready = true;
    public String sessionId = "";
    public long startTime;
    /**
     * 0 when the user stopped the VPN, 1 when the VPN was changed, 4 as the disconnect job reports.
     */
    public int status = -1;

    public AnalysisRecord(Function1<? super String, Unit> flush) {
        this.onFlush = (Function1<String, Unit>) flush;
    }

    public final boolean isValid() {
        return this.ready;
    }

    /**
     * True when the record belongs to no session or to an earlier one, or was given up.
     */
    public final boolean isClosed() {
        if (TextUtils.isEmpty(this.sessionId)) {
            return true;
        }
        if (!Intrinsics.areEqual(this.sessionId, SessionHolder.sessionId)) {
            return true;
        }
        return !this.ready;
    }

    public final void put(String key, Object value) {
        this.items.put(key, value);
    }

    /**
     * Records why the connection ended, while the record is open.
     */
    public final void log(int reason) {
        if (!isClosed()) {
            setStatus(reason);
        }
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * Numbers go unquoted, anything else as a quoted string; the status comes last as s.
     */
    public final String toJson() {
        StringBuilder builder = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : this.items.entrySet()) {
            boolean isNumber = entry.getValue() instanceof Number;
            builder.append("\"").append(entry.getKey()).append("\":");
            builder.append(!isNumber ? "\"" : "").append(entry.getValue()).append(!isNumber ? "\"" : "");
            builder.append(",");
        }
        builder.append("\"s\":").append(this.status).append("}");
        return builder.toString();
    }
}
