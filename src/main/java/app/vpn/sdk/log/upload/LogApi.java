package app.vpn.sdk.log.upload;

/**
 * The log uploader: setConfig names the log host, report() sends what is queued.
 */
public interface LogApi {
    void setConfig(LogRequest request);

    void report();
}
