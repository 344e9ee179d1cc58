/*
 * Maps a CityWithOneServerVo to the text from getDisplayCityName, shared through the single
 * INSTANCE; a null argument throws from the parameter check before the getter runs.
 */
package app.connection;

import com.miderex.sdk.connection.model.CityWithOneServerVo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CityNameMapper extends Lambda<CharSequence> implements Function1<CityWithOneServerVo, CharSequence> {
   public static final CityNameMapper INSTANCE = new CityNameMapper();

   public CityNameMapper() {
      super(1);
   }

   @Override
   public final CharSequence invoke(CityWithOneServerVo it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return it.getDisplayCityName();
   }
}
