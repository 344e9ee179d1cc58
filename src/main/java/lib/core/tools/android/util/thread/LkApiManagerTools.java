package lib.core.tools.android.util.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background threads for the feedback networking.
 */
public final class LkApiManagerTools {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);

    private LkApiManagerTools() {
    }

    public static void runOnSubThread(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Runs task after delayMillis; tag is the caller's label and is not used.
     */
    public static void runOnSubThreadDelay(String tag, Runnable task, long delayMillis) {
        EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
