package app.base.env.task.scheduler

import android.os.Handler
import android.os.Looper
import android.os.MessageQueue

/**
 * Runs start-up tasks on the main thread when it is idle, one per idle turn, lower slots first;
 * tasks in one slot run in the order they were scheduled.
 */
object IdleTaskScheduler : MessageQueue.IdleHandler {
    private val tasks = sortedMapOf<Int, ArrayDeque<Runnable>>()
    private var waiting = false

    fun schedule(slot: Int, task: Runnable) {
        synchronized(tasks) {
            tasks.getOrPut(slot) { ArrayDeque() }.addLast(task)
            if (waiting) return
            waiting = true
        }
        Handler(Looper.getMainLooper()).post { Looper.myQueue().addIdleHandler(this) }
    }

    override fun queueIdle(): Boolean {
        val (task, more) = synchronized(tasks) {
            val slot = tasks.firstKey()
            val queue = tasks.getValue(slot)
            val next = queue.removeFirst()
            if (queue.isEmpty()) tasks.remove(slot)
            waiting = tasks.isNotEmpty()
            next to waiting
        }
        task.run()
        return more
    }
}
