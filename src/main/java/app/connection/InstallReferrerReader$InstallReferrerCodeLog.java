/*
 * Builds the text install referrer code=<code> on each invoke from the response code captured at
 * construction; for example code 2 gives install referrer code=2.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InstallReferrerReader$InstallReferrerCodeLog extends Lambda<Object> implements Function0<Object> {
   public final int code;

   public InstallReferrerReader$InstallReferrerCodeLog(int code) {
      super(0);
      this.code = code;
   }

   @Override
   public final String invoke() {
      return Intrinsics.stringPlus("install referrer code=", this.code);
   }
}
