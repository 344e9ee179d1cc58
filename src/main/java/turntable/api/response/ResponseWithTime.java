/*
 * Extends the shared ApiResponse envelope with the server_time value that Gson reads from each
 * response body.
 */
package turntable.api.response;

import com.google.gson.annotations.SerializedName;

import api.response.model.ApiResponse;

public final class ResponseWithTime<T> extends ApiResponse<T> {

    @SerializedName("server_time")
    private long serverTime;

    public final long getServerTime() {
        return serverTime;
    }

    /**
     * Equality and hash use only serverTime, so two responses with the same server_time compare
     * equal even when their ApiResponse contents differ.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ResponseWithTime) {
                if (this.serverTime == ((ResponseWithTime) other).serverTime) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.serverTime);
    }

    @Override
    public String toString() {
        return "ResponseWithTime(time=" + this.serverTime + ")";
    }
}
