package app.download.task

import app.download.task2.TaskInfo

/**
 * Hears every change a task makes to its TaskInfo.
 */
interface TaskInfoChangeListener {
    fun onTaskInfoChanged(taskInfo: TaskInfo)
}
