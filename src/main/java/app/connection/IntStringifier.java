/*
 * Turns an Integer into its decimal text with String.valueOf; a null Integer yields the string
 * null rather than throwing.
 */
package app.connection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntStringifier extends Lambda<CharSequence> implements Function1<Integer, CharSequence> {
   public static final IntStringifier INSTANCE = new IntStringifier();

   public IntStringifier() {
      super(1);
   }

   @Override
   public final CharSequence invoke(Integer it) {
      return String.valueOf(it);
   }
}
