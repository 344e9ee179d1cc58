package app.vpn.sdk.stats.api;

import java.util.Map;

/**
 * One analytics event: its parameters are collected, then send() hands it to the log uploader.
 */
public interface EventBuilder {
    EventBuilder addParam(String key, String value);

    EventBuilder putAll(Map<String, String> params);

    EventBuilder setType(int type);

    void send();
}
