/*
 * Post-processing hook for finished downloads that logs the task info, the pending file and that
 * file's existence and length, then returns null.
 */
package app.download.task3;

import java.io.File;

import app.common.support.log.core.logger.Logger;
import app.download.task2.DownloadFilePostprocessor;
import app.download.task2.TaskInfo;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载任务处理
 */
public final class DownloadFinishProcessor implements DownloadFilePostprocessor {

    @Override
    public File postProcess(final String key, final TaskInfo taskInfo, final File file) {
        Intrinsics.checkNotNullParameter(key, "taskKey");
        Intrinsics.checkNotNullParameter(taskInfo, "taskInfo");
        Intrinsics.checkNotNullParameter(file, "pendingFile");

        // File.length() is 0 when the file does not exist, so exist=false comes with size=0.
        Logger.debug(HIDEX_DOWNLOAD_FILE_PROCESS,
                "download finish taskInfo=" + taskInfo + " file=" + file + " exist="
                        + file.exists() + " size=" + file.length());
        return null;
    }

    private static final String HIDEX_DOWNLOAD_FILE_PROCESS = "HidexDownloadFileProcessor";
}
