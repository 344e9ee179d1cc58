/*
 * Sends download lifecycle events to the analytics reporter, each as a "download_data" event whose
 * action_type names the stage. Most methods build the shared parameters through createEvent (task
 * key, url, referrer, download type and source), add their stage-specific fields and send; the two
 * check-url methods build their event directly and so carry no referer or from. Each report method
 * first rejects null for its String and object parameters through Kotlin intrinsics, before any
 * event is built. The singleton holds no state, so the methods can be called in any order.
 */
package app.download.config;

import app.download.task2.DownloadError;
import app.vpn.sdk.stats.proxy.AnalyticsEventFactory;
import app.vpn.sdk.stats.api.EventBuilder;

import kotlin.jvm.internal.Intrinsics;

/**
 * 下载统计数据上报类
 */
public final class StatisticsReporter {
    public static final StatisticsReporter instance = new StatisticsReporter();

    /**
     * Builds the event by hand: the check result goes in item_name and waitTime is sent as its
     * decimal string, e.g. 350 becomes "350".
     */
    public final void reportCheckUrlEnd(String taskKey, String url, String result, long waitTime, String downloadType) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");
        EventBuilder event = AnalyticsEventFactory.getReporter("download_data");
        event.addParam("action_type", "check_url_end");
        event.addParam("item_id", taskKey);
        event.addParam("item_src", url);
        event.addParam("item_name", result);
        event.addParam("wait_time", String.valueOf(waitTime));
        event.addParam("item_type", downloadType);
        event.send();
    }

    /**
     * Carries only action_type, item_id and item_src.
     */
    public final void reportCheckUrlStart(String taskKey, String url) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        EventBuilder event = AnalyticsEventFactory.getReporter("download_data");
        event.addParam("action_type", "check_url_start");
        event.addParam("item_id", taskKey);
        event.addParam("item_src", url);
        event.send();
    }

    /**
     * serType is sent as "true" or "false" under ser_type, and curStatus goes in item_status.
     */
    public final void reportDelete(String taskKey, String url, boolean serType, String curStatus, String from, String referrer, String downloadType) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(curStatus, "curStatus");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(referrer, "referrer");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");
        EventBuilder event = createEvent("delete", taskKey, url, from, referrer, downloadType);
        event.addParam("ser_type", String.valueOf(serType));
        event.addParam("item_status", curStatus);
        event.send();
    }

    /**
     * item_status holds the numeric error code as text and item_name its message, the same keys
     * other events use for status and name.
     */
    public final void reportError(String taskKey, String url, DownloadError errorInfo, String from, String referrer, String downloadType, String contentType) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(errorInfo, "errorInfo");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(referrer, "referrer");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");
        Intrinsics.checkParameterIsNotNull(contentType, "contentType");
        EventBuilder event = createEvent("error", taskKey, url, from, referrer, downloadType);
        event.addParam("item_status", String.valueOf(errorInfo.getCode()));
        event.addParam("item_name", errorInfo.getMessage());
        event.addParam("mime_type", contentType);
        event.send();
    }

    /**
     * share is sent as "true" or "false" under share_type; calls that leave it out go through
     * reportLaunch$default.
     */
    public final void reportLaunch(String taskKey, String url, String from, String referrer, String downloadType, boolean share) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(referrer, "referrer");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");

        EventBuilder event = createEvent("launch", taskKey, url, from, referrer, downloadType);
        event.addParam("share_type", String.valueOf(share));

        event.send();
    }

    // Bit 0x20 of the mask means shareType was omitted and defaults to false.
    public static void reportLaunch$default(StatisticsReporter instance, String taskKey, String url, String from, String referrer, String downloadType, boolean shareType, int mask, Object o) {
        boolean share = shareType;
        if ((mask & 32) != 0) {
            share = false;
        }

        instance.reportLaunch(taskKey, url, from, referrer, downloadType, share);
    }

    /**
     * Sends only the shared createEvent parameters, with no stage-specific fields.
     */
    public final void reportStart(
        String taskKey,
        String url,
        String from,
        String referrer,
        String downloadType
    ) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(referrer, "referrer");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");
        createEvent("start", taskKey, url, from, referrer, downloadType).send();
    }

    public final void reportSuccess(String taskKey, String url, long vidSize, long totalNum, long saveNum, int unsaveNum, String from, String referrer, String downloadType, String contentType) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(referrer, "referrer");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");
        Intrinsics.checkParameterIsNotNull(contentType, "contentType");
        EventBuilder event = createEvent("success", taskKey, url, from, referrer, downloadType);
        event.addParam("vid_size", String.valueOf(vidSize));
        // Negative counts are reported as "-1" rather than their own value, so a total of -5
        // becomes "-1" while 0 stays "0"; vidSize and unsaveNum are sent unchanged.
        event.addParam("total_num", totalNum >= 0L ? String.valueOf(totalNum) : "-1");
        event.addParam("save_num", saveNum >= 0L ? String.valueOf(saveNum) : "-1");
        event.addParam("unsave_num", String.valueOf(unsaveNum));
        event.addParam("mime_type", contentType);
        event.send();
    }

    /**
     * saveNum and totalNum are sent as plain decimal strings, without the negative-to-"-1" mapping
     * that reportSuccess applies.
     */
    public final void reportTaskRetry(String taskKey, String url, long vidSize, long saveNum, int totalNum, String from, String referrer, String downloadType) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(referrer, "referrer");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");
        EventBuilder event = createEvent("task_retry", taskKey, url, from, referrer, downloadType);
        event.addParam("vid_size", String.valueOf(vidSize));
        event.addParam("save_num", String.valueOf(saveNum));
        event.addParam("total_num", String.valueOf(totalNum));
        event.send();
    }

    /**
     * Same fields as reportTaskRetry plus ser_pos, taken from serPos.
     */
    public final void reportPartialTaskRetry(String taskKey, String url, long serPos, long vidSize, long saveNum, int totalNum, String from, String referrer, String downloadType) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(referrer, "referrer");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");
        EventBuilder event = createEvent("partial_task_retry", taskKey, url, from, referrer, downloadType);
        event.addParam("ser_pos", String.valueOf(serPos));
        event.addParam("vid_size", String.valueOf(vidSize));
        event.addParam("save_num", String.valueOf(saveNum));
        event.addParam("total_num", String.valueOf(totalNum));
        event.send();
    }

    /**
     * netType is carried in item_status, the key delete and error events use for their status.
     */
    public final void reportWaitNet(String taskKey, String url, String from, String netType, String referrer, String downloadType) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(netType, "netType");
        Intrinsics.checkParameterIsNotNull(referrer, "referrer");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");
        EventBuilder event = createEvent("wait_net", taskKey, url, from, referrer, downloadType);
        event.addParam("item_status", netType);
        event.send();
    }

    /**
     * The fourth parameter is the referrer, as its null check label shows, and fills the referer
     * key through createEvent.
     */
    public final void reportPause(
        String taskKey,
        String url,
        String from,
        String str,
        String downloadType
    ) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(str, "referrer");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");
        createEvent("pause", taskKey, url, from, str, downloadType).send();
    }

    /**
     * The fourth parameter, type, is checked under the label referrer and fills the referer key
     * through createEvent.
     */
    public final void reportPending(
        String taskKey,
        String url,
        String from,
        String type,
        String downloadType
    ) {
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(type, "referrer");
        Intrinsics.checkParameterIsNotNull(downloadType, "downloadType");
        createEvent("pending", taskKey, url, from, type, downloadType).send();
    }

    /**
     * Returns the event unsent so callers can add stage-specific fields before calling send; the
     * parameter order here differs from the report methods, which pass from before referrer.
     */
    public final EventBuilder createEvent(
        String action,
        String taskKey,
        String url,
        String from,
        String referrer,
        String downloadType
    ) {
        EventBuilder event = AnalyticsEventFactory.getReporter("download_data");
        event.addParam("action_type", action);
        event.addParam("item_id", taskKey);
        event.addParam("item_src", url);
        event.addParam("referer", referrer);
        event.addParam("item_type", downloadType);
        event.addParam("from", from);
        // Throws if the reporter returned null, so callers never receive a null builder; the
        // message text is only diagnostic.
        Intrinsics.checkExpressionValueIsNotNull(
            event,
            "StatisticsProxy.getRepor\u2026       .put(\"from\", from)"
        );
        return event;
    }

    public StatisticsReporter() {
    }
}
