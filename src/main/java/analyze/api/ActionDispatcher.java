package analyze.api;

import java.util.Map;

import app.core.StatisticsReporter;
import browser.analytics.EventSender;

/**
 * Sends the browser's analytics events through the app's statistics reporter.
 */
public class ActionDispatcher implements EventSender {
    @Override
    public void send(String eventName, Map<String, String> params) {
        StatisticsReporter.instance.getReporter(eventName).putAll(params).send();
    }
}
