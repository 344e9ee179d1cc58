/*
 * Gson-mapped keyword entry with a display name and an integer priority, compared by value on all
 * three fields.
 */
package app.keyword;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Keyword {
  @SerializedName(value = "keyword") private String keyword;
  @SerializedName(value = "name") private String name;
  @SerializedName(value = "priority") private int priority;

  public final String getKeyword() {
    return keyword;
  }

  public final String getName() {
    return name;
  }

  public final int getPriority() {
    return priority;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof Keyword) {
        Keyword that = (Keyword)other;
        // Name and keyword are compared null-safely and priority by plain equality.
        if (Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.keyword, that.keyword) && this.priority == that.priority) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    // Combines name, keyword and priority with multiplier 31, counting nulls as 0; for example,
    // both strings null and priority 5 give (0*31+0)*31+5 = 5.
    String value = this.name;
    int hash = (value != null ? value.hashCode() : 0) * 31;
    value = this.keyword;
    return (hash + (value != null ? value.hashCode() : 0)) * 31 + this.priority;
  }

  public String toString() {
    return "Keyword(name=" + this.name + ", keyword=" + this.keyword + ", priority=" + this.priority + ")";
  }
}
