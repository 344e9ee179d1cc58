/*
 * Gson-mapped holder for a script string read from the js_data key, with value equality on that
 * single string.
 */
package app.browser.tab;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class JsScriptData {
  @SerializedName(
      value = "js_data"
  )
  private String data;

  public final String getData() {
    return this.data;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof JsScriptData) {
        JsScriptData that = (JsScriptData)other;
        if (Intrinsics.areEqual(this.data, that.data)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    // Null data hashes to 0, consistent with equals treating two null values as equal.
    return this.data != null ? this.data.hashCode() : 0;
  }

  public String toString() {
    return "JScriptData(js=" + this.data + ")";
  }
}
