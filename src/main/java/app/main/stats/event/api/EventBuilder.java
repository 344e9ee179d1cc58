package app.main.stats.event.api;

/**
 * One analytics event of the stats SDK: parameters are added one by one, then the event is sent.
 * The same builder is named sdk.stats.event.EventBuilder (put) and app.vpn.sdk.stats.api.EventBuilder.
 */
public interface EventBuilder {
    void addParam(String key, String value);

    /**
     * The event's upload type.
     */
    void setType(int type);

    void send();
}
