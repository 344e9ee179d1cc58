/*
 * Same mapping as IntStringifier: an Integer becomes its decimal text via String.valueOf, and null
 * becomes the string null.
 */
package app.connection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntStringifierAlt extends Lambda<CharSequence> implements Function1<Integer, CharSequence> {
   public static final IntStringifierAlt INSTANCE = new IntStringifierAlt();

   public IntStringifierAlt() {
      super(1);
   }

   @Override
   public final CharSequence invoke(Integer it) {
      return String.valueOf(it);
   }
}
