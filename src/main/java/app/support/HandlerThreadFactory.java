/*
 * Lazy initializer that creates, without starting, the log-thread HandlerThread; HandlerFactory
 * starts it when LogManager's handler is first needed.
 */
package app.support;

import android.os.HandlerThread;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HandlerThreadFactory extends Lambda<HandlerThread> implements Function0<HandlerThread> {
    public static final HandlerThreadFactory instance = new HandlerThreadFactory();
    
    @Override
    public final HandlerThread invoke() {
        return new HandlerThread("log-thread");
    }

    public HandlerThreadFactory() {
        super(0);
    }
}
