/*
 * Holds the nine addresses and ports that describe one tunnel setup: a SOCKS5 listener, a DNS
 * listener, a second SOCKS5 listener named US, and three further address strings for the TUN side.
 * The constructor rejects a null in any of the six string arguments. equals, hashCode and toString
 * all cover the same nine fields in the same order, so two configs built from equal values compare
 * and hash alike.
 */
package app.tunnel.config;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyConfig {
   public String localSocks5Address;
   public int localSocks5Port;
   public String localDnsAddress;
   public int localDnsPort;
   public String tunAddress;
   public String vpnNormalAddress;
   public String vpnDnsAddress;
   public String localUSSocks5Address;
   public int localUSSocks5Port;
   public ProxyConfig(String localSocks5Address, int localSocks5Port, String localDnsAddress, int localDnsPort, String tunAddress, String vpnNormalAddress, String vpnDnsAddress, String localUSSocks5Address, int localUSSocks5Port) {
      // Each check throws as soon as a string argument is null, before any field is assigned, so a
      // half-filled object is never built. The int ports are not checked and accept any value,
      // including zero or negative.
      Intrinsics.checkNotNullParameter(localSocks5Address, "localSocks5Address");
      Intrinsics.checkNotNullParameter(localDnsAddress, "localDnsAddress");
      Intrinsics.checkNotNullParameter(tunAddress, "tunAddress");
      Intrinsics.checkNotNullParameter(vpnNormalAddress, "vpnNormalAddress");
      Intrinsics.checkNotNullParameter(vpnDnsAddress, "vpnDnsAddress");
      Intrinsics.checkNotNullParameter(localUSSocks5Address, "localUSSocks5Address");
      this.localSocks5Address = localSocks5Address;
      this.localSocks5Port = localSocks5Port;
      this.localDnsAddress = localDnsAddress;
      this.localDnsPort = localDnsPort;
      this.tunAddress = tunAddress;
      this.vpnNormalAddress = vpnNormalAddress;
      this.vpnDnsAddress = vpnDnsAddress;
      this.localUSSocks5Address = localUSSocks5Address;
      this.localUSSocks5Port = localUSSocks5Port;
   }

   @Override
   public boolean equals(Object other) {
       if (this == other) return true;
       if (!(other instanceof ProxyConfig)) return false;
       ProxyConfig that = (ProxyConfig) other;
       // Strings are compared by value through areEqual and ports with ==, and every field must
       // match. Because the class is final, the instanceof test admits only ProxyConfig itself.
       return Intrinsics.areEqual(localSocks5Address, that.localSocks5Address)
           && localSocks5Port == that.localSocks5Port
           && Intrinsics.areEqual(localDnsAddress, that.localDnsAddress)
           && localDnsPort == that.localDnsPort
           && Intrinsics.areEqual(tunAddress, that.tunAddress)
           && Intrinsics.areEqual(vpnNormalAddress, that.vpnNormalAddress)
           && Intrinsics.areEqual(vpnDnsAddress, that.vpnDnsAddress)
           && Intrinsics.areEqual(localUSSocks5Address, that.localUSSocks5Address)
           && localUSSocks5Port == that.localUSSocks5Port;
   }

   @Override
   public int hashCode() {
       // Uses 31-multiplier chaining: each step folds the next field into the running value, and
       // int overflow simply wraps. For example, a running value of 7 followed by port 1080 gives
       // 31*7+1080 = 1297. hashCode is called directly on each string field, so those fields must
       // be non-null here.
       int result = localSocks5Address.hashCode();
       result = 31 * result + localSocks5Port;
       result = 31 * result + localDnsAddress.hashCode();
       result = 31 * result + localDnsPort;
       result = 31 * result + tunAddress.hashCode();
       result = 31 * result + vpnNormalAddress.hashCode();
       result = 31 * result + vpnDnsAddress.hashCode();
       result = 31 * result + localUSSocks5Address.hashCode();
       result = 31 * result + localUSSocks5Port;
       return result;
   }

   @Override
   public String toString() {
       // Prints under the label Config rather than the class name, listing every field as
       // name=value in declaration order.
       return "Config(localSocks5Address=" + localSocks5Address + ", localSocks5Port=" + localSocks5Port +
           ", localDnsAddress=" + localDnsAddress + ", localDnsPort=" + localDnsPort +
           ", tunAddress=" + tunAddress + ", vpnNormalAddress=" + vpnNormalAddress +
           ", vpnDnsAddress=" + vpnDnsAddress + ", localUSSocks5Address=" + localUSSocks5Address +
           ", localUSSocks5Port=" + localUSSocks5Port + ")";
   }
}
