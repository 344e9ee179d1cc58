/*
 * Hook given the file type, task info and downloaded file; it returns a File.
 */
package app.download.task2;

import java.io.File;

/**
 * 下载文件后处理逻辑.
 */
public interface DownloadFilePostprocessor {

    File postProcess(String fileType, TaskInfo taskInfo, File taskFile);
}
