/*
 * Process-wide queue of download tasks: enqueueTask adds a task and starts TaskService with the
 * application context, while peekTask and removeTask let callers read the head and drop tasks.
 */
package app.download.task3;

import android.content.Context;

import com.garnorio.logic.main.browser.download.TaskService;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.common.context.core.AppContext;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载任务队列，加入队列后开始执行
 */
public final class TaskQueue {
    /**
     * ConcurrentLinkedQueue allows offers, peeks and removals from different threads without
     * locking.
     */
    public static final Queue<DownloadTask> tasks;

    public static final TaskQueue instance;

    public final DownloadTask peekTask() {
        return tasks.peek();
    }

    public final boolean removeTask(DownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        // Removes one element equal to the task and returns false if none was queued.
        return TaskQueue.tasks.remove(task);
    }

    public final void enqueueTask(DownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        tasks.offer(task);
        TaskService.Companion companion = TaskService.Companion;
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "AppContext.getContext()");
        companion.start(context);
    }

    static {
        TaskQueue taskQueue = new TaskQueue();
        instance = taskQueue;
        Queue<DownloadTask> downloadTasks = new ConcurrentLinkedQueue<DownloadTask>();
        tasks = downloadTasks;
    }
}
