/*
 * Maps a VpnStatusCallback to the simple name of its runtime class, so an instance of class Foo
 * gives Foo; an anonymous class gives an empty string, and a null argument throws.
 */
package app.connection;

import app.vpn.sdk.client.VpnStatusCallback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SimpleClassNameMapper extends Lambda<CharSequence> implements Function1<VpnStatusCallback, CharSequence> {
   public static final SimpleClassNameMapper INSTANCE = new SimpleClassNameMapper();

   public SimpleClassNameMapper() {
      super(1);
   }

   @Override
   public final CharSequence invoke(VpnStatusCallback it) {
      Intrinsics.checkNotNullParameter(it, "it");
      String simpleName = it.getClass().getSimpleName();
      Intrinsics.checkNotNullExpressionValue(simpleName, "it.javaClass.simpleName");
      return simpleName;
   }
}
