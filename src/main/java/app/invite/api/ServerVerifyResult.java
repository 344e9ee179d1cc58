/*
 * Holds the server state response that Gson reads from the JSON keys city, country, currTs, ip and
 * state. Getters are provided for city, country and ip, and equals, hashCode and toString use all
 * five fields. The no-argument constructor sets every field to its empty value, so any key missing
 * from the JSON stays "" or 0.
 */
package app.invite.api;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ServerVerifyResult {
   @SerializedName("city")
   private final String city;
   @SerializedName("country")
   private final String country;
   @SerializedName("currTs")
   private final long currTs;
   @SerializedName("ip")
   private final String ip;
   @SerializedName("state")
   private final String state;

   public ServerVerifyResult(String city, String country, long currTs, String ip, String state) {
      this.city = city;
      this.country = country;
      this.currTs = currTs;
      this.ip = ip;
      this.state = state;
   }

   public final String getCity() {
      return this.city;
   }

   public final String getCountry() {
      return this.country;
   }

   public final String getIp() {
      return this.ip;
   }

   public ServerVerifyResult(String city, String country, long currTs, String ip, String state, int mask, DefaultConstructorMarker marker) {
      // Mask bits 1, 2, 4, 8 and 16 map to city, country, currTs, ip and state. Each bit that is
      // set replaces its argument with "" or, for currTs, with 0L.
      this((mask & 1) != 0 ? "" : city, (mask & 2) != 0 ? "" : country, (mask & 4) != 0 ? 0L : currTs,
              (mask & 8) != 0 ? "" : ip, (mask & 16) != 0 ? "" : state);
   }

   public ServerVerifyResult() {
      // A mask of 31 sets all five bits, so every field ends up as "" or 0L no matter what is
      // passed here.
      this((String)null, (String)null, 0L, (String)null, (String)null, 31, (DefaultConstructorMarker)null);
   }

   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ServerVerifyResult) {
            ServerVerifyResult result = (ServerVerifyResult)other;
            if (Intrinsics.areEqual(this.city, result.city) && Intrinsics.areEqual(this.country, result.country) && this.currTs == result.currTs && Intrinsics.areEqual(this.ip, result.ip) && Intrinsics.areEqual(this.state, result.state)) {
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
      String value = this.city;
      int stateHash = 0;
      int cityHash;
      if (value != null) {
         cityHash = value.hashCode();
      } else {
         cityHash = 0;
      }

      value = this.country;
      int countryHash;
      if (value != null) {
         countryHash = value.hashCode();
      } else {
         countryHash = 0;
      }

      // Long.hashCode folds the upper and lower 32 bits of currTs together with XOR, so large
      // timestamps still add to the hash.
      int currTsHash = Long.hashCode(this.currTs);
      value = this.ip;
      int ipHash;
      if (value != null) {
         ipHash = value.hashCode();
      } else {
         ipHash = 0;
      }

      value = this.state;
      if (value != null) {
         stateHash = value.hashCode();
      }

      // The five hashes are combined with a multiplier of 31 in field order. For example, if every
      // hash is 1, the result is 31⁴+31³+31²+31+1 = 954,305 after int arithmetic.
      return (((cityHash * 31 + countryHash) * 31 + currTsHash) * 31 + ipHash) * 31 + stateHash;
   }

   public String toString() {
      return "ServerVerifyResult(city=" + this.city + ", country=" + this.country + ", currTs=" + this.currTs + ", ip=" + this.ip + ", state=" + this.state + ")";
   }
}
