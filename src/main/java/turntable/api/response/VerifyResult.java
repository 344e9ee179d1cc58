/*
 * Holds the single expire integer that Gson maps from the cash-out response, and its equality,
 * hash and text form all come from that one value.
 */
package turntable.api.response;

import com.google.gson.annotations.SerializedName;

public final class VerifyResult {

    @SerializedName("expire")
    private int expire;

    public final int getExpire() {
        return expire;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VerifyResult) {
                if (this.expire == ((VerifyResult) other).expire) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is the expire value itself, so expire 30 hashes to 30.
        return expire;
    }

    @Override
    public String toString() {
        return "VerifyResult(expire=" + expire + ")";
    }
}
