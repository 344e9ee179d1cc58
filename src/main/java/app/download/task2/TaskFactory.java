/*
 * Builds URL and BT download tasks against a shared TaskConfig and DownloadDatabase, and checks
 * plain or BT URLs into a CheckResult.
 */
package app.download.task2;

import app.download.TaskConfig;
import app.download.task.DownloadTask;
import app.download.db.DbDownloadInfo;
import com.flatfish.download.db.DownloadDatabase;
import kotlin.coroutines.Continuation;

public interface TaskFactory {

    public DownloadTask createUrlTask(DbDownloadInfo info, TaskConfig config, DownloadDatabase downloadDatabase);

    public DownloadTask createBtTask(BtTaskParam param, TaskConfig config, DownloadDatabase downloadDatabase);

    /**
     * Kotlin suspend signature: the result is either returned or delivered through the
     * continuation.
     */
    public Object checkUrl(String url, Continuation<? super CheckResult> continuation);

    public Object checkBtUrl(String url, boolean flag, Continuation<? super CheckResult> continuation);

}
