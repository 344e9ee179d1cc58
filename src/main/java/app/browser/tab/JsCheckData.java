/*
 * Gson-mapped record of a script check rule whose JSON keys reach the fields through
 * SerializedName; getters expose the check type, user agent and support flag. equals, hashCode and
 * toString all cover the same five fields, so equal objects produce equal hashes.
 */
package app.browser.tab;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class JsCheckData {
  @SerializedName(value = "analytics_type")  private String analyticsType;
  @SerializedName(value = "check_type") private String checkType;
  @SerializedName(
      value = "root_match"
  )
  private int rootMatch;
  @SerializedName(
      value = "ua"
  )
  private String ua;
  @SerializedName(
      value = "support"
  )
  private boolean support;

  public final String getCheckType() {
    return this.checkType;
  }

  public final String getUa() {
    return this.ua;
  }

  public final boolean isSupport() {
    return this.support;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof JsCheckData) {
        JsCheckData that = (JsCheckData)other;
        // Strings are compared null-safely, so two null values count as equal.
        if (Intrinsics.areEqual(this.analyticsType, that.analyticsType) && Intrinsics.areEqual(this.checkType, that.checkType) && this.rootMatch == that.rootMatch && Intrinsics.areEqual(this.ua, that.ua) && this.support == that.support) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    // Folds the fields in declaration order with multiplier 31, null strings counting as 0 and
    // support as 1 or 0; for example, all strings null, rootMatch 2 and support true give 0, then
    // 2, then 1922, then 1923.
    int result = this.analyticsType != null ? this.analyticsType.hashCode() : 0;
    int hash = result * 31;
    String value = this.checkType;
    result = (hash + (value != null ? value.hashCode() : 0)) * 31 + this.rootMatch;
    hash = result * 31;
    value = this.ua;
    result = (hash + (value != null ? value.hashCode() : 0)) * 31;
    hash = this.support ? 1 : 0;
    return result + hash;
  }

  public String toString() {
    return "JsCheckData(analyticsType=" + this.analyticsType + ", checkType=" + this.checkType + ", rootMatch=" + this.rootMatch + ", ua=" + this.ua + ", isSupport=" + this.support + ")";
  }
}
