/*
 * Gson-mapped user record filled from the u_id, lasttime and u_type keys and exposed through
 * read-only getters.
 */
package app.browser.tab;

import com.google.gson.annotations.SerializedName;

public final class UserInfo {
  public final String getUserId() {
    return this.userId;
  }

  public final long getLastTime() {
    return this.lastTime;
  }

  public final String getUserType() {
    return this.userType;
  }

  /**
   * No setters exist, so these fields get values only through deserialization.
   */
  @SerializedName(value = "u_id") private String userId;
  @SerializedName(
      value = "lasttime"
  )
  private long lastTime;
  @SerializedName(
      value = "u_type"
  )
  private String userType;
}
