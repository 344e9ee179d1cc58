/*
 * Holds an invite response that Gson reads from the JSON keys code, invite_code and invite_cnt.
 * Equality and hashing cover all three fields. The no-argument constructor fills in "", "" and 0,
 * so keys missing from the JSON keep those values.
 */
package app.invite.api;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InviteInfo {
   @SerializedName("code")
   private final String code;
   @SerializedName("invite_code")
   private final String inviteCode;
   @SerializedName("invite_cnt")
   private final int inviteCount;

   public InviteInfo(String code, String inviteCode, int inviteCount) {
      this.code = code;
      this.inviteCode = inviteCode;
      this.inviteCount = inviteCount;
   }

   public final String getCode() {
      return this.code;
   }

   public final int getInviteCount() {
      return this.inviteCount;
   }

   public final String getInviteCode() {
      return this.inviteCode;
   }

   public InviteInfo(String code, String inviteCode, int inviteCount, int mask, DefaultConstructorMarker marker) {
      // Mask bits 1, 2 and 4 each replace code, inviteCode and inviteCount with "", "" and 0
      // respectively. A mask of 5, for example, replaces code and inviteCount but keeps
      // inviteCode.
      this((mask & 1) != 0 ? "" : code, (mask & 2) != 0 ? "" : inviteCode, (mask & 4) != 0 ? 0 : inviteCount);
   }

   public InviteInfo() {
      // A mask of 7 sets all three bits, so the null and 0 passed here become "", "" and 0.
      this((String)null, (String)null, 0, 7, (DefaultConstructorMarker)null);
   }

   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof InviteInfo) {
            InviteInfo info = (InviteInfo)other;
            if (Intrinsics.areEqual(this.code, info.code) && Intrinsics.areEqual(this.inviteCode, info.inviteCode) && this.inviteCount == info.inviteCount) {
               return true;
            }

            return false;
         }

         return false;
      } else {
         return true;
      }
   }

   public int hashCode() {
      String value = this.code;
      int inviteCodeHash = 0;
      int codeHash;
      if (value != null) {
         codeHash = value.hashCode();
      } else {
         codeHash = 0;
      }

      value = this.inviteCode;
      if (value != null) {
         inviteCodeHash = value.hashCode();
      }

      // A null string hashes as 0. For example, with code hash 1, inviteCode hash 2 and a count of
      // 3, the result is (1×31+2)×31+3 = 1026.
      return (codeHash * 31 + inviteCodeHash) * 31 + this.inviteCount;
   }

   public String toString() {
      return "InviteInfo(code=" + this.code + ", inviteCode=" + this.inviteCode + ", currTs=" + this.inviteCount + ")";
   }
}
