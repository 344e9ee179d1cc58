/*
 * Lazy initializer for LogManager's handler: starts the shared log thread and returns a Handler on
 * its looper.
 */
package app.support;

import android.os.Handler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HandlerFactory extends Lambda<Handler> implements Function0<Handler> {
    public static final HandlerFactory instance = new HandlerFactory();
    
    @Override
    public final Handler invoke() {
        // getLooper gives null for an unstarted thread, so start must come first.
        LogManager.threadOf(LogManager.instance).start();
        return new Handler(LogManager.threadOf(LogManager.instance).getLooper());
    }

    public HandlerFactory() {
        super(0);
    }
}
