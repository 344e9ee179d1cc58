/*
 * Holds a response envelope that Gson fills from the status, msg and data keys, with a typed
 * payload.
 */
package api.response.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @SerializedName("status")
    private int status;

    @SerializedName("msg")
    private String message;

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only a status of exactly 1 counts as success; any other code counts as failure.
     */
    public boolean isSuccess() {
        return status == 1;
    }
}
