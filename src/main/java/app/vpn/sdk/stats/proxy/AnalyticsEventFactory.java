/*
 * Creates analytics events that collect parameters in insertion order. On send(), an event turns
 * them into one JSON record, queues it with LogImpl, passes it to the app's optional EventSink and
 * asks the registered LogApi to upload. ApplicationProvider and LogApi are looked up from
 * EventLogger on every send, so a step whose service is missing is skipped.
 */
package app.vpn.sdk.stats.proxy;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.module.config.service.EventLogger;
import app.core.service.log.LogImpl;
import app.vpn.sdk.log.upload.LogApi;
import app.vpn.sdk.stats.api.ApplicationProvider;
import app.vpn.sdk.stats.api.EventBuilder;
import app.vpn.sdk.stats.api.EventSink;

/**
 * Makes the analytics events: each send() queues the event for the log host and starts an upload.
 */
public final class AnalyticsEventFactory {
    private AnalyticsEventFactory() {
    }

    public static EventBuilder getReporter(String eventCode) {
        return new Event(eventCode);
    }

    private static final class Event implements EventBuilder {
        private final String eventCode;
        /**
         * LinkedHashMap keeps parameters in the order they were added; a repeated key replaces the
         * value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Stays 0 unless setType is called.
         */
        private int type;

        Event(String eventCode) {
            this.eventCode = eventCode;
        }

        @Override
        public EventBuilder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        @Override
        public EventBuilder putAll(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        @Override
        public EventBuilder setType(int type) {
            this.type = type;
            return this;
        }

        @Override
        public void send() {
            JSONObject event = new JSONObject();
            try {
                event.put("event", eventCode);
                event.put("type", type);
                event.put("time", System.currentTimeMillis());
                // Copies the params as they are at this moment into a nested object, so parameters
                // added after send() are not in this record.
                event.put("params", new JSONObject(params));
            } catch (Exception ignore) {
                // put fails only on non-finite numbers, which none of these are.
            }
            LogImpl.enqueue(event.toString());
            ApplicationProvider provider = EventLogger.get(ApplicationProvider.class);
            EventSink sink = provider != null ? provider.getEventSink() : null;
            if (sink != null) {
                // The sink gets the same map the builder keeps, not a copy.
                sink.onEvent(eventCode, params);
            }
            // The event is queued before report() runs, so the upload it starts already includes
            // this event.
            LogApi api = EventLogger.get(LogApi.class);
            if (api != null) {
                api.report();
            }
        }
    }
}
