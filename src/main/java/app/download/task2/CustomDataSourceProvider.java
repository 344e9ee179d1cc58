/*
 * Lets a caller supply its own DataSource and task key for download URLs it reports it can handle.
 */
package app.download.task2;

import app.download.http.DataSource;

/**
 * 自定义下载协议的 DataSource 提供者.
 */
public interface CustomDataSourceProvider {

    /**
     * 是否可以使用自定义 DataSource 完成下载
     * */
    boolean canHandle(DownloadUrl downloadUrl);

    DataSource createTask(String taskKey, DownloadUrl downloadUrl, long start, long end);

    String buildTaskKey(DownloadUrl downloadUrl);

}
