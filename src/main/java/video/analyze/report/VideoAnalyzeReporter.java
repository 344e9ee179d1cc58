/*
 * Builds analytics events for the stages of a video analysis run and sends each one under the code
 * "video_analyze". Every report method checks its arguments for null and puts them, with a stage
 * label in item_status, into an ordered map that it hands to sendEvent. The static checkType is
 * set through setCheckType and shared by all callers. It is stamped on the end-stage and
 * video-info events.
 */
package video.analyze.report;

import com.lib.browser.parse.analyzer.AbsAnalyzer;

import java.util.Map;

import app.browser.tab.UrlHolder;
import app.callback.analyzer.ParseAnalyzer;

import app.vpn.sdk.stats.api.EventBuilder;
import app.vpn.sdk.stats.proxy.AnalyticsEventFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class VideoAnalyzeReporter {
    /**
     * Shared instance used by callers and by the report methods for getItemType. The class keeps
     * no per-instance state.
     */
    public static final VideoAnalyzeReporter INSTANCE = new VideoAnalyzeReporter();
    /**
     * Starts empty, so end-stage and video-info events sent before any setCheckType call carry an
     * empty check_type.
     */
    public static String checkType = "";

    /**
     * Gets an EventBuilder for the code, copies every map entry into it, then sends it. The null
     * checks throw before any builder is fetched.
     */
    public final void sendEvent(String code, Map<String, String> map) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(map, "map");
        EventBuilder event = AnalyticsEventFactory.getReporter(code);
        event.putAll(map);
        event.send();
    }

    /**
     * Returns "fore_analyze" only for a ParseAnalyzer or a subclass of it. Any other analyzer, and
     * null, yields an empty string.
     */
    public final String getItemType(AbsAnalyzer absAnalyzer) {
        if (absAnalyzer instanceof ParseAnalyzer) {
            return "fore_analyze";
        }
        return "";
    }

    /**
     * Reports the launch stage without a result or check_type. item_src is whatever
     * urlHolder.getUrl returns.
     */
    public final void reportLaunch(AbsAnalyzer absAnalyzer, String host, UrlHolder urlHolder, String time) {
        Intrinsics.checkParameterIsNotNull(absAnalyzer, "absAnalyzer");
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(urlHolder, "url");
        Intrinsics.checkParameterIsNotNull(time, "time");
        sendEvent("video_analyze", MapsKt.mapOf(TuplesKt.to("item_status", "launch"), TuplesKt.to("item_name", host), TuplesKt.to("item_src", urlHolder.getUrl()), TuplesKt.to("vid_time", time), TuplesKt.to("item_type", INSTANCE.getItemType(absAnalyzer))));
    }

    /**
     * Unlike the end-stage reports, this one takes its check type as an argument. It sends it as
     * check_type without storing it in the shared checkType.
     */
    public final void reportRequestScript(AbsAnalyzer absAnalyzer, String host, UrlHolder urlHolder, String result, String time, String type) {
        Intrinsics.checkParameterIsNotNull(absAnalyzer, "absAnalyzer");
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(urlHolder, "url");
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(time, "time");
        Intrinsics.checkParameterIsNotNull(type, "checkTYpe");
        sendEvent("video_analyze", MapsKt.mapOf(TuplesKt.to("item_status", "request_script"), TuplesKt.to("item_name", host), TuplesKt.to("item_src", urlHolder.getUrl()), TuplesKt.to("result", result), TuplesKt.to("vid_time", time), TuplesKt.to("item_type", INSTANCE.getItemType(absAnalyzer)), TuplesKt.to("check_type", type)));
    }

    /**
     * Sends the same fields as reportRequestScript and differs only in the item_status label
     * check_url.
     */
    public final void reportCheckUrl(AbsAnalyzer absAnalyzer, String host, UrlHolder urlHolder, String result, String time, String type) {
        Intrinsics.checkParameterIsNotNull(absAnalyzer, "absAnalyzer");
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(urlHolder, "url");
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(time, "time");
        Intrinsics.checkParameterIsNotNull(type, "checkTYpe");
        sendEvent("video_analyze", MapsKt.mapOf(TuplesKt.to("item_status", "check_url"), TuplesKt.to("item_name", host), TuplesKt.to("item_src", urlHolder.getUrl()), TuplesKt.to("result", result), TuplesKt.to("vid_time", time), TuplesKt.to("item_type", INSTANCE.getItemType(absAnalyzer)), TuplesKt.to("check_type", type)));
    }

    /**
     * Maps supported to a result of "support" or "unsupport". check_type comes from the shared
     * checkType, so it reflects the last setCheckType call from any caller.
     */
    public final void reportEndSupport(AbsAnalyzer absAnalyzer, String host, UrlHolder urlHolder, String time, boolean supported) {
        Intrinsics.checkParameterIsNotNull(absAnalyzer, "absAnalyzer");
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(urlHolder, "url");
        Intrinsics.checkParameterIsNotNull(time, "time");
        sendEvent("video_analyze", MapsKt.mapOf(TuplesKt.to("item_status", "end_support"), TuplesKt.to("item_name", host), TuplesKt.to("item_src", urlHolder.getUrl()), TuplesKt.to("vid_time", time), TuplesKt.to("result", supported ? "support" : "unsupport"), TuplesKt.to("item_type", INSTANCE.getItemType(absAnalyzer)), TuplesKt.to("check_type", checkType)));
    }

    /**
     * Maps success to a result of "suc" or "fail", again taking check_type from the shared
     * checkType.
     */
    public final void reportEndScript(AbsAnalyzer absAnalyzer, String host, UrlHolder urlHolder, String time, boolean success) {
        Intrinsics.checkParameterIsNotNull(absAnalyzer, "absAnalyzer");
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(urlHolder, "url");
        Intrinsics.checkParameterIsNotNull(time, "time");
        sendEvent("video_analyze", MapsKt.mapOf(TuplesKt.to("item_status", "end_script"), TuplesKt.to("item_name", host), TuplesKt.to("item_src", urlHolder.getUrl()), TuplesKt.to("vid_time", time), TuplesKt.to("item_type", INSTANCE.getItemType(absAnalyzer)), TuplesKt.to("result", success ? "suc" : "fail"), TuplesKt.to("check_type", checkType)));
    }

    /**
     * Replaces the shared value for every later event from any caller. Null is rejected, but an
     * empty string is accepted.
     */
    public final void setCheckType(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        checkType = value;
    }

    /**
     * Sends the same fields as reportLaunch with item_status check_start, and it also omits
     * check_type.
     */
    public final void reportCheckStart(AbsAnalyzer absAnalyzer, String host, UrlHolder urlHolder, String time) {
        Intrinsics.checkParameterIsNotNull(absAnalyzer, "absAnalyzer");
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(urlHolder, "url");
        Intrinsics.checkParameterIsNotNull(time, "time");
        sendEvent("video_analyze", MapsKt.mapOf(TuplesKt.to("item_status", "check_start"), TuplesKt.to("item_name", host), TuplesKt.to("item_src", urlHolder.getUrl()), TuplesKt.to("vid_time", time), TuplesKt.to("item_type", INSTANCE.getItemType(absAnalyzer))));
    }

    public final void reportStartVideoInfo(AbsAnalyzer absAnalyzer, String url, String time) {
        Intrinsics.checkParameterIsNotNull(absAnalyzer, "absAnalyzer");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(time, "time");

        // Derives item_name from the raw url. When UrlHolder finds no host, the name is sent as an
        // empty string while item_src still carries the full url.
        String urlHost = new UrlHolder(url).getHost();
        sendEvent("video_analyze", MapsKt.mapOf(TuplesKt.to("item_status", "start_video_info"), TuplesKt.to("item_name", urlHost == null ? "" : urlHost), TuplesKt.to("item_src", url), TuplesKt.to("vid_time", time), TuplesKt.to("item_type", INSTANCE.getItemType(absAnalyzer)), TuplesKt.to("check_type", checkType)));

    }

    /**
     * Handles host and url the same way as reportStartVideoInfo, and adds a result and the time
     * waited since startTime.
     */
    public final void reportEndVideoInfo(AbsAnalyzer absAnalyzer, String url, String time, long startTime, boolean success) {
        Intrinsics.checkParameterIsNotNull(absAnalyzer, "absAnalyzer");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(time, "time");
        String urlHost = new UrlHolder(url).getHost();
        // wait_time is the number of milliseconds since startTime, measured when the map is built.
        // For example, a startTime taken 1500 ms earlier gives "1500". startTime must come from
        // System.currentTimeMillis for this difference to mean anything.
        sendEvent("video_analyze", MapsKt.mapOf(TuplesKt.to("item_status", "end_video_info"), TuplesKt.to("item_name", urlHost == null ? "" : urlHost), TuplesKt.to("item_src", url), TuplesKt.to("vid_time", time),TuplesKt.to("wait_time",String.valueOf(System.currentTimeMillis() - startTime)), TuplesKt.to("item_type", INSTANCE.getItemType(absAnalyzer)), TuplesKt.to("result", success ? "suc" : "fail"), TuplesKt.to("check_type", checkType)));


    }
}
