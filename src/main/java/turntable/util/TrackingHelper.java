/*
 * Sends two kinds of analytics events. Each one is built as a string map, handed to an event
 * builder and sent at once.
 */
package turntable.util;

import java.util.HashMap;

import app.vpn.sdk.stats.api.EventBuilder;
import app.vpn.sdk.stats.proxy.AnalyticsEventFactory;
import kotlin.jvm.internal.Intrinsics;

public final class TrackingHelper {
    public static final TrackingHelper INSTANCE = new TrackingHelper();

    /**
     * Each set mask bit forces its argument to null: 2 for object, 4 for pageFrom, 8 for status,
     * 16 for count. For example, mask 6 drops object and pageFrom and keeps status and count.
     */
    public static /* synthetic */ void reportLuckySpin$default(TrackingHelper trackingHelper, String act, String object, String pageFrom, String status, Integer count, int mask, Object marker) {
        trackingHelper.reportLuckySpin(act, (mask & 2) != 0 ? null : object, (mask & 4) != 0 ? null : pageFrom, (mask & 8) != 0 ? null : status, (mask & 16) != 0 ? null : count);
    }

    public final void reportRewardAd(String act, String from) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(from, "from");
        EventBuilder create = AnalyticsEventFactory.getReporter("reward_ad");
        HashMap hashMap = new HashMap();
        hashMap.put("act", act);
        hashMap.put("from", from);
        create.putAll(hashMap);
        create.send();
    }

    public final void reportLuckySpin(String act, String object, String page_from, String status, Integer count) {
        Intrinsics.checkNotNullParameter(act, "act");
        EventBuilder create = AnalyticsEventFactory.getReporter("lucky_spin_action");
        HashMap hashMap = new HashMap();
        hashMap.put("act", act);
        // A null optional argument leaves its key out of the event rather than sending an empty
        // value.
        if (object != null) {
            hashMap.put("object", object);
        }
        if (page_from != null) {
            hashMap.put("page_from", page_from);
        }
        if (status != null) {
            hashMap.put("status", status);
        }
        if (count != null) {
            // count is sent as text, so 3 becomes "3".
            hashMap.put("count", String.valueOf(count.intValue()));
        }
        create.putAll(hashMap);
        create.send();
    }
}
