/*
 * Holds fixed upload settings made through Builder; getUrl joins the host and path into the upload
 * address.
 */
package app.vpn.sdk.log.upload;

/**
 * Upload settings for the log host: host and path of the upload, whether uploads are on, and debug
 * output.
 */
public final class LogRequest {
    public final boolean debug;
    public final String host;
    public final String path;
    public final boolean enabled;

    private LogRequest(Builder builder) {
        this.debug = builder.debug;
        this.host = builder.host;
        this.path = builder.path;
        this.enabled = builder.enabled;
    }

    /**
     * Joins the two as they are, with no separator added: host "a" and path "/b" give "a/b", but
     * "a" and "b" give "ab".
     */
    public String getUrl() {
        return host + path;
    }

    public static final class Builder {
        private boolean debug;
        /**
         * The empty defaults keep getUrl from producing the text "null" when host or path is never
         * set, though a setter given null still stores null.
         */
        private String host = "";
        private String path = "";
        private boolean enabled;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LogRequest build() {
            return new LogRequest(this);
        }
    }
}
