/*
 * Maps a download url to the task key that DownloadMetadataCache uses as its cache key, by
 * delegating to a UrlMapper held in a static field. The mapper must be set before getTaskKey is
 * called; while it is unset or after clearTaskKeyFactory, getTaskKey throws NullPointerException.
 */
package app.download.config;

import app.download.task2.DownloadUrl;
import app.download.task2.UrlMapper;

import kotlin.jvm.internal.Intrinsics;

/**
 * 任务key生成器
 */
public final class TaskKeyProvider {
    public static UrlMapper taskKeyFactory;
    public static final TaskKeyProvider instance = new TaskKeyProvider();

    public final String getTaskKey(DownloadUrl downloadUrl) {
        Intrinsics.checkParameterIsNotNull(downloadUrl, "downloadUrl");
        UrlMapper factory = taskKeyFactory;
        if (factory != null) {

            return factory.mapUrl(downloadUrl);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public final void setTaskKeyFactory(UrlMapper taskKeyFactory) {
        Intrinsics.checkParameterIsNotNull(taskKeyFactory, "taskKeyFactory");
        TaskKeyProvider.taskKeyFactory = taskKeyFactory;
    }

    public final void clearTaskKeyFactory() {
        taskKeyFactory = null;
    }

    public TaskKeyProvider() {
    }
}
