package app.main.thread.pool.task.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the calling thread.
 */
public final class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    /**
     * Runs the task on a background thread. Every type is served by the same pool.
     */
    public static void post(int type, Runnable task) {
        POOL.execute(task);
    }
}
