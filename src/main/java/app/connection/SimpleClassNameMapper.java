package app.connection;

import com.miderex.sdk.callback.ServerResult;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SimpleClassNameMapper extends Lambda<CharSequence> implements Function1<ServerResult, CharSequence> {
   public static final SimpleClassNameMapper INSTANCE = new SimpleClassNameMapper();

   public SimpleClassNameMapper() {
      super(1);
   }

   @Override
   public final CharSequence invoke(ServerResult it) {
      Intrinsics.checkNotNullParameter(it, "it");
      // Anonymous classes have an empty simple name, so they map to "".
      String simpleName = it.getClass().getSimpleName();
      Intrinsics.checkNotNullExpressionValue(simpleName, "it.javaClass.simpleName");
      return simpleName;
   }
}
