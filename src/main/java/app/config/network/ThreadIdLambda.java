/*
 * Builds text naming the calling thread's id, such as "thread id=12", as a zero-argument Kotlin
 * function; DeviceInfo.getUuid takes its instance.
 */
package app.config.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ThreadIdLambda extends Lambda<String> implements Function0<String> {
    public static final ThreadIdLambda instance = new ThreadIdLambda();

    public ThreadIdLambda() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "thread id=" + Thread.currentThread().getId();
    }


}
