package app.download.task2

import app.download.TaskConfig
import app.download.bt.BtPendingDownloadImpl
import app.download.bt.BtTaskParser
import app.download.config.UrlPrepareModel
import app.download.db.DbDownloadInfo
import app.download.task.DownloadTask
import app.download.task.HttpDownloadTaskImpl
import com.flatfish.download.db.DownloadDatabase

/**
 * Builds HTTP tasks as HttpDownloadTaskImpl and BT tasks as BtPendingDownloadImpl, which holds the
 * task until a BT engine takes it.
 */
class TaskFactoryImpl : TaskFactory {

    override fun createUrlTask(info: DbDownloadInfo, config: TaskConfig, downloadDatabase: DownloadDatabase): DownloadTask {
        return HttpDownloadTaskImpl(info, config.taskInfoChangeListener, downloadDatabase)
    }

    override fun createBtTask(param: BtTaskParam, config: TaskConfig, downloadDatabase: DownloadDatabase): DownloadTask {
        val info = DbDownloadInfo(param.taskKey, param.downloadUrl, param.parentDir?.absolutePath ?: "", param.filename ?: "")
        info.infoHash = param.taskKey
        info.downloadSource = param.source ?: ""
        info.referrer = param.referrer
        info.contentLength = param.checkBtFiles?.sumOf { it.size } ?: -1L
        downloadDatabase.downloadInfoDao().insert(info)
        return BtPendingDownloadImpl(info, config.taskInfoChangeListener, downloadDatabase)
    }

    override suspend fun checkUrl(url: String): CheckResult {
        return UrlPrepareModel.prepare(DownloadUrl(url))
    }

    override suspend fun checkBtUrl(url: String, flag: Boolean): CheckResult {
        return BtTaskParser.parseMagnet(url, flag)
    }
}
