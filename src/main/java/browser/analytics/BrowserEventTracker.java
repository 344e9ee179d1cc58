/*
 * Builds flat string maps of analytics parameters and hands them to a reporter from
 * AnalyticsEventFactory. Each event starts from commonParams, which puts the shared refer value
 * first and then the caller's extras as strings. Each public send method then adds its own keys
 * and picks an event name. refer is static, so setRefer changes the value seen by every later
 * event.
 */
package browser.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.vpn.sdk.stats.proxy.AnalyticsEventFactory;
import app.vpn.sdk.stats.api.EventBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class BrowserEventTracker {
  /**
   * Stays null until setRefer is called; while null, commonParams sends no_set instead.
   */
  public static String refer;
  public static final BrowserEventTracker INSTANCE = new BrowserEventTracker();

  public final void setRefer(final String refer) {
    BrowserEventTracker.refer = refer;
  }

  public final Map<String, String> commonParams(final Map<String, ?> exPairs) {
    final Map<String, String> result = new LinkedHashMap<>();
    String refer = BrowserEventTracker.refer;
    if (refer == null) {
      refer = "no_set";
    }

    result.put("refer", refer);
    // Extras are copied after refer, so an extra named refer replaces it; String.valueOf turns a
    // null value into the text null.
    if (exPairs == null || exPairs.isEmpty()) return result;
    for (String key : exPairs.keySet()) {
      result.put(key, String.valueOf(exPairs.get(key)));
    }

    return result;
  }

  public final void send(final String eventName, final Map<String, ?> params) {
    // Callers already pass a merged map, so merging again keeps the same keys and copies them into
    // a fresh map.
    final Map<String, String> merged = commonParams(params);
    final EventBuilder mesBuilder = AnalyticsEventFactory.getReporter(eventName);
    mesBuilder.putAll(merged);
    mesBuilder.send();
  }

  public final void sendBrowserEvent(final String action, final Map<String, ?> exPairs) {
    Intrinsics.checkParameterIsNotNull(action, "action");
    final Map<String, String> params = commonParams(exPairs);
    // act is put after the extras, so it replaces any extra that uses the same key.
    params.put("act", action);
    send("browser_event", params);
  }

  public final void sendBrowserClick(
      final String action,
      final String pageFrom,
      final Map<String, ?> exPairs) {
    Intrinsics.checkParameterIsNotNull(action, "action");
    Intrinsics.checkParameterIsNotNull(pageFrom, "pageFrom");
    final Map<String, String> params = commonParams(exPairs);
    params.put("act", action);
    params.put("page_from", pageFrom);
    // The dialog variant below differs only in its event name, browser_dialog_click.
    INSTANCE.send("browser_click", params);
  }

  public final void sendDialogClick(
      final String action,
      final String pageFrom,
      final Map<String, ?> exPairs) {
    Intrinsics.checkParameterIsNotNull(action, "action");
    Intrinsics.checkParameterIsNotNull(pageFrom, "pageFrom");
    final Map<String, String> params = commonParams(exPairs);
    params.put("act", action);
    params.put("page_from", pageFrom);
    INSTANCE.send("browser_dialog_click", params);
  }

  public final void sendDialogView(final String page) {
    Intrinsics.checkParameterIsNotNull(page, "page");
    final Map<String, String> params = commonParams(null);
    params.put("page", page);
    INSTANCE.send("browser_dialog_view", params);
  }

  // Bit 4 of mask means the extra parameters were not given.
  public static void sendBrowserClickDefault(
      final BrowserEventTracker tracker,
      final String action,
      final String pageFrom,
      Map exPairs,
      final int mask,
      final Object marker) {
    // For example, mask 4 drops any extras that were passed, while mask 0 keeps them.
    if ((mask & 4) != 0) exPairs = null;
    tracker.sendBrowserClick(action, pageFrom, exPairs);
  }
}
