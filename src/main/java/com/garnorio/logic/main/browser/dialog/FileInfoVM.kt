/*
 * View model behind a file info view for a download group. initData publishes cover, title,
 * duration, folder and file list under the companion keys, then starts one check per file. Each
 * check's job is held in jobMap by file id until its callback removes it. The callback caches the
 * result in resultMap and fires EVENT_ITEM_UPDATE with the file's index so that row can refresh.
 * cancelAllJob stops checks still pending.
 */
package com.garnorio.logic.main.browser.dialog

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.garnorio.logic.R
import com.garnorio.logic.main.browser.download.TaskVM
import java.util.concurrent.TimeUnit
import app.common.support.log.core.logger.Logger
import app.download.task3.DownloadFile
import app.download.task3.DownloadGroup
import app.download.task3.ImageLoadRequest
import app.download.task3.TimedDownloadGroup
import app.download.task3.UrlCheckedResult
import app.download.task3.WebDownloadHelper
import app.common.util.time.format.formatDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FileInfoVM(context: Context) : TaskVM(context) {

    /**
     * 当前选择解析的文件
     */
    var selectedParseFile: DownloadFile? = null

    /** 资源使用的任务 */
    private val jobMap = HashMap<String, Job>()

    /** 链接库查询结果缓存 */
    val resultMap = HashMap<String, UrlCheckedResult>()

    /**
     * Cancelled jobs stay in jobMap; only a finished callback removes its entry.
     */
    fun cancelAllJob() {
        for (job in jobMap.values) {
            job.cancel()
        }
    }

    /**
     * Precondition: files must hold at least one entry, since the first is taken as the selected
     * file.
     */
    fun initData(fileInfo: DownloadGroup) {
        viewModelScope.launch {
            // 更新默认文件夹
            updateFolderName()

            // 当前选择的资源
            selectedParseFile = fileInfo.files[0]
            // 封面
            val fileIcon = WebDownloadHelper.getFileIconRes(selectedParseFile!!.mimeType)
            // Group thumb wins; otherwise image and video files load a cover from their own url,
            // and other types show only the icon resource.
            var cover: Any
            if (fileInfo.thumb.isNullOrEmpty().not()) {
                cover = ImageLoadRequest(fileInfo.thumb, fileIcon)
            } else {
                // 这两种图标的文件用文件地址加载封面
                if (fileIcon == R.drawable.ic_file_image || fileIcon == R.drawable.ic_file_video) {
                    cover = ImageLoadRequest(selectedParseFile!!.url, fileIcon)
                } else {
                    cover = fileIcon
                }
            }
            setBindingValue(DATA_COVER, cover)

            // 标题
            setBindingValue(DATA_TITLE, fileInfo.title)

            // 时长
            var duration = "-/-"
            // Only timed groups with a positive timestamp, read as seconds, replace the
            // placeholder.
            if (fileInfo is TimedDownloadGroup) {
                if (fileInfo.timestamp > 0) {
                    duration = fileInfo.timestamp.formatDuration(TimeUnit.SECONDS)
                }
            }
            setBindingValue(DATA_DURATION, duration)

            // pos indexes the same list later published as DATA_LIST, so the event position
            // matches the list row.
            for ((pos, file) in fileInfo.files.withIndex()) {
                // Keyed by fid, so a duplicate fid overwrites the earlier job entry, and
                // cancelAllJob can then reach only the last one.
                jobMap[file.fid] = WebDownloadHelper.submitHttpFile(file) {
                    jobMap.remove(file.fid)
                    // 缓存结果
                    resultMap[file.fid] = it
                    Logger.d("FileInfoDialog", "file=$file")
                    // 通知刷新
                    fireEvent(EVENT_ITEM_UPDATE, pos)
                }
            }

            // 资源列表
            setBindingValue(DATA_LIST, fileInfo.files)
        }
    }

    fun updateFolderName() {
        // The same folder path is set for every group.
        setBindingValue(DATA_FOLDER, "Download/lion")
    }

    companion object {
        const val DATA_COVER = "_data_cover"
        const val DATA_TITLE = "_data_title"
        const val DATA_DURATION = "_data_duration"
        const val DATA_LIST = "_data_list"
        const val DATA_FOLDER = "_data_folder"
        const val EVENT_ITEM_UPDATE = "_event_item_update"
    }
}
