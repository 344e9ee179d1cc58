// Stand-in for the in-house ad mediation SDK: an error code with its message.
package sdk.core.feature.ad.mediator.api;

public class AdError {
    /** The placement is switched off in the mediation config. */
    public static final int PLACEMENT_CLOSED = 1;
    public static final int NETWORK_ERROR = 2;
    /** The placement has no ad source in the mediation config. */
    public static final int NO_FILL = 3;
    public static final int RESPONSE_ERROR = 4;
    /** No loader factory is registered, or it knows no such placement. */
    public static final int NO_LOADER = 5;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
