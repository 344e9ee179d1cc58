package com.garnorio.logic.main.browser.download

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.download.task2.DownloadEngine
import app.download.task2.TaskInfo
import app.download.task3.DeleteTaskCallback
import app.download.task3.VideoInfo
import app.download.task3.WebDownloadHelper
import com.garnorio.logic.R
import com.lib.browser.page.BrowserListFragment

/**
 * The download list: each task with its state and progress, kept in step with the engine. A tap
 * on a paused or failed task queues it again, a tap on any other pauses it; the action opens the
 * download settings, and a long tap deletes a task.
 */
class BrowserDownloadFragment : BrowserListFragment<TaskInfo>() {

    override fun titleRes() = R.string.browser_download

    override fun load(): List<TaskInfo> = WebDownloadHelper.tasks.value ?: emptyList()

    override fun text(row: TaskInfo): String {
        val percent = if (row.contentLength > 0) "${row.progress * 100 / row.contentLength}%" else "${row.progress} B"
        return "${row.fileName}\n${row.state}  $percent  ${if (row.state == "START") row.speed else ""}"
    }

    override fun onRowClick(row: TaskInfo) {
        if (row.state == "PAUSE" || row.state == "ERROR") {
            val info = row.getExtInfoObj(VideoInfo::class.java)
                ?: VideoInfo(row.fileName, "", 0, 0, null)
            WebDownloadHelper.buildTask(row.fileName, row.downloadUrl, info)
        } else {
            DownloadEngine.pauseTask(row.taskKey)
        }
    }

    /** A long tap deletes the task, its file with it. */
    override fun remove(row: TaskInfo): Boolean {
        DownloadEngine.deleteTask(row.taskKey, true, DeleteTaskCallback.instance::logDelete)
        return true
    }

    override fun actionRes() = R.string.download_settings

    override fun onActionClick() {
        findNavController().navigate(R.id.action_browserDownloadFragment_to_browserDownloadSettingFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WebDownloadHelper.tasks.observe(viewLifecycleOwner) { reload() }
    }
}
