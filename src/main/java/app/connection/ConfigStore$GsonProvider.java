/*
 * Supplies the Gson held by MyGsonFactory.gsonLazy, created on first access; the null check throws
 * rather than letting a null Gson reach ConfigStore's JSON reads and writes.
 */
package app.connection;

import com.google.gson.Gson;
import com.miderex.sdk.MyGsonFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConfigStore$GsonProvider extends Lambda<Gson> implements Function0<Gson> {
   public static final ConfigStore$GsonProvider INSTANCE = new ConfigStore$GsonProvider();

   public ConfigStore$GsonProvider() {
      super(0);
   }

   @Override
   public final Gson invoke() {
      Gson value = MyGsonFactory.gsonLazy.getValue();
      Intrinsics.checkNotNullExpressionValue(value, "gson");
      return value;
   }
}
