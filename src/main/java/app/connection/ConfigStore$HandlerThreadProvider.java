/*
 * Creates a HandlerThread named dd and starts it before returning, so its Looper is ready for a
 * Handler at once; each invoke makes a new thread.
 */
package app.connection;

import android.os.HandlerThread;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConfigStore$HandlerThreadProvider extends Lambda<HandlerThread> implements Function0<HandlerThread> {
   public static final ConfigStore$HandlerThreadProvider INSTANCE = new ConfigStore$HandlerThreadProvider();

   public ConfigStore$HandlerThreadProvider() {
      super(0);
   }

   @Override
   public final HandlerThread invoke() {
      HandlerThread thread = new HandlerThread("dd");
      thread.start();
      return thread;
   }
}
