package thread;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task on the main thread: at once when called there, otherwise posted.
     */
    public static void runOnUiThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    /**
     * Runs the block on the main thread after delayMillis.
     */
    public static void runDelayed(long delayMillis, final Function0<Unit> block) {
        MAIN_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                block.invoke();
            }
        }, delayMillis);
    }
}
