/*
 * Builds the log text nio test <proxy description> ping start only when invoked, from the Proxy
 * captured at construction.
 */
package app.connection;

import com.miderex.core.model.Proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NioPingStartMessage extends Lambda<Object> implements Function0<Object> {
   public final Proxy proxy;

   public NioPingStartMessage(Proxy proxy) {
      super(0);
      this.proxy = proxy;
   }

   @Override
   public final String invoke() {
      return "nio test " + this.proxy.describe() + " ping start";
   }
}
