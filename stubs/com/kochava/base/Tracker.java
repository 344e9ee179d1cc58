// Stand-in for the Kochava tracker (an analytics service, not rebuilt): it keeps its configuration and
// records the events sent to it, in order, so they can be read back.
package com.kochava.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tracker {
    private static Configuration configuration;
    private static final List<Event> sentEvents = Collections.synchronizedList(new ArrayList<>());

    private Tracker() {
    }

    public static synchronized void configure(Configuration config) {
        configuration = config;
    }

    public static synchronized boolean isConfigured() {
        return configuration != null && configuration.appGuid != null;
    }

    public static void sendEvent(Event event) {
        if (isConfigured()) sentEvents.add(event);
    }

    public static List<Event> getSentEvents() {
        return new ArrayList<>(sentEvents);
    }

    public static final class Configuration {
        final Context context;
        String appGuid;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }

    public static final class Event {
        public final int type;
        public String action;

        public Event(int type) {
            this.type = type;
        }

        public Event setAction(String action) {
            this.action = action;
            return this;
        }
    }
}
