package app.download

import app.download.task.TaskInfoChangeListener

/**
 * What a task factory gives each task it builds: the listener that hears every change of the
 * task's TaskInfo.
 */
class TaskConfig(val taskInfoChangeListener: TaskInfoChangeListener)
