/*
 * Uploads feedback attachments to temporary remote storage in two steps: getUploadPath asks the
 * server, through the Retrofit service, for a PUT URL for an object path, and putFile then streams
 * the local file to that URL with OkHttp. Images go through uploadFile and uploadImg, and log
 * archives go through uploadFile and zipFile, which first packs a directory into a zip.
 * commitFeedback starts the archive chain once the server accepts the feedback text. Both chains
 * share static state: the file to send in mFile, the image callback and the retry counters, so
 * mFile must be set before getUploadPath runs.
 */
package com.garnorio.feature.feedback.network;

import android.app.Application;
import android.text.TextUtils;

import com.garnorio.feature.feedback.FeedbackApplication;
import com.garnorio.feature.feedback.model.CheckUploadEntity;
import com.garnorio.feature.feedback.model.FeedbackDataEntity;
import com.garnorio.library.base.entity.BaseRequestEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Ref;

import app.common.support.log.core.logger.Logger;
import lib.core.base.net.Params;
import lib.core.base.net.http.HttpClientConfig;
import lib.core.base.net.http.HttpRequest;
import lib.core.base.report.upload.LogReporter;
import lib.core.base.report.upload.ZIPUtil;
import lib.core.tools.android.util.LkFileUtils;
import lib.core.tools.android.util.thread.LkApiManagerTools;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Response;

public final class FeedbackNetworkManager {

    /**
     * Checked only for being non-empty here; if it is empty, commitFeedback sends nothing.
     */
    private static String api;

    /**
     * Local file that putFile sends. uploadImg and zipFile set it just before starting
     * getUploadPath, and a later call replaces it.
     */
    private static File mFile;

    /**
     * Base URL for the Retrofit service. FeedbackRequestApi reads it only once, when it first
     * builds that service.
     */
    private static String host;

    /**
     * Local path that commitFeedback hands to the archive upload after the feedback is accepted.
     */
    private static String path;

    /**
     * Endpoint passed as the full request URL to getUploadTempPath; if it is empty, uploadFile
     * fails at once.
     */
    private static String upLoadFileApi;

    /**
     * Receives image results only; archive uploads never call it.
     */
    private static IFeedbackUploadImg upLoadImage;

    public static final FeedbackNetworkManager INSTANCE = new FeedbackNetworkManager();

    private FeedbackNetworkManager() {
    }

    static String tag = "FeedbackNetworkManager";

    /**
     * Counts delayed putFile retries for archives. Only zipFile resets it to zero.
     */
    private static int putfileRetryTime;

    /**
     * Counts delayed getUploadPath retries for archives. Only zipFile resets it to zero.
     */
    private static int getUploadPathRetryTime;

    public final String getHost() {
        return host;
    }

    public final void setHost(String str) {
        host = str;
    }

    public final String getApi() {
        return api;
    }

    public final void setApi(String str) {
        api = str;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String str) {
        path = str;
    }

    public final String getUpLoadFileApi() {
        return upLoadFileApi;
    }

    public final void setUpLoadFileApi(String str) {
        upLoadFileApi = str;
    }


    /**
     * Sets all four endpoints. It must run before the first getRequestApi call, because the host
     * is cached there.
     */
    public final void init(String host, String api, String upLoadFileApi, String path) {
        FeedbackNetworkManager.host = host;
        FeedbackNetworkManager.api = api;
        FeedbackNetworkManager.path = path;
        FeedbackNetworkManager.upLoadFileApi = upLoadFileApi;
    }


    /**
     * 1.先调用接口获取临时上传设备日志/图片的路径 2.成功获取路径后，调用putFile
     *
     * @param isImage    是否图片
     */
    public final void uploadFile(boolean isImage, String name, String path, IFeedbackUploadImg upLoadImage) {
        // Image callbacks are stored statically before any check. A newer image call replaces the
        // callback that a still-pending image upload will report to.
        if (isImage) {
            FeedbackNetworkManager.upLoadImage = upLoadImage;
        }
        // On missing configuration the given callback is told of failure with an empty path, even
        // for an archive request.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(upLoadFileApi)) {
            if (upLoadImage != null) {
                upLoadImage.onUpload(false, "");
            }
            return;
        }
        // The blocking network calls and zipping run on a worker thread, so callbacks also arrive
        // off the caller's thread.
        LkApiManagerTools.runOnSubThread(new Runnable() {
            @Override
            public final void run() {
                if (isImage) {
                    INSTANCE.uploadImg(path);
                } else {
                    INSTANCE.zipFile(path, name);
                }
            }
        });


    }


    public final void commitFeedback(String des, String contactInfo, List<String> list) {

        // If host or api is empty, the method returns without reporting anything.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(api)) {
            LogReporter logReporter = LogReporter.INSTANCE;
            logReporter.report(logReporter.getGetUrl(), logReporter.getLogStr(), logReporter.getLogDes());
            FeedbackRequest request = FeedbackRequest.Companion.
                    newFeedbackRequest(des, contactInfo,
                            list, new HttpRequest.LogReporterCallBack<BaseRequestEntity<FeedbackDataEntity>>() {
                        @Override
                        public void onResponseFailure(Exception e, Object o) {
                            Logger.info(tag, "onResponseFailure" + e.getMessage());
                            LogReporter logReporter = LogReporter.INSTANCE;
                            logReporter.report(logReporter.getGetUrl(), logReporter.getLogStr(), logReporter.getLogFailure());

                        }

                        @Override
                        public void onResponseSuccess(BaseRequestEntity<FeedbackDataEntity> listBaseRequestEntity, Object o, boolean z) {
                            // Only a successful body that carries data starts the upload. The
                            // feedback id becomes the archive's remote name, for example id 42
                            // gives ".../feedback/42.zip".
                            if (listBaseRequestEntity.isSuccess() && listBaseRequestEntity.getData() != null) {
                                LogReporter logReporter = LogReporter.INSTANCE;
                                logReporter.report(logReporter.getGetUrl(), logReporter.getLogStr(), logReporter.getLogSucc());
                                Logger.info(tag, "onResponseSuccess" + listBaseRequestEntity.getData().getFeedback_id() + "====path===" + getPath());
                                INSTANCE.uploadFile(false, listBaseRequestEntity.getData().getFeedback_id(), getPath(), null);
                            } else {
                                LogReporter logReporter = LogReporter.INSTANCE;
                                logReporter.report(logReporter.getGetUrl(), logReporter.getLogStr(), logReporter.getLogFailure());

                            }

                        }
                    });
            request.sendRequest();
        }
    }


    final void getUploadPath(boolean isImage, String name) {
        // The value stored under "anm" becomes one segment of the remote object path.
        String appName = (String) Params.getInstance().get("anm");

        Ref.ObjectRef<String> nameRef = new Ref.ObjectRef<>();
        nameRef.element = name;
        String logStr;
        String url;

        if (isImage) {
            logStr = LogReporter.INSTANCE.getLogImg();
            // Images get a fresh random name on each attempt, so the caller's name is ignored.
            nameRef.element = UUID.randomUUID().toString();
            // For example, an appName of "app" gives
            // "tmp/recycle/1m/client/upload/app/feedback/<uuid>.png".
            url = "tmp/recycle/1m/client/upload/" + appName + "/feedback/" + nameRef.element + ".png";
        } else {
            logStr = LogReporter.INSTANCE.getLogZip();
            url = "tmp/recycle/1m/client/upload/" + appName + "/feedback/" + nameRef.element + ".zip";
        }

        try {
            LogReporter logReporter = LogReporter.INSTANCE;
            logReporter.reportFile(logReporter.getGetUploadPath(), logReporter.getLogStr(), logReporter.getLogDes(), logReporter.getAttemp(), logStr);
            Response<BaseRequestEntity<CheckUploadEntity>> response = FeedbackRequestApi.INSTANCE.getRequestApi().getUploadTempPath(upLoadFileApi, url).execute();
            if (response.isSuccessful() && response.body() != null) {
                BaseRequestEntity<CheckUploadEntity> baseRequestEntity = response.body();
                if (baseRequestEntity.isSuccess()) {
                    String put = ((CheckUploadEntity) baseRequestEntity.getData()).getUrl_put();
                    Logger.debug(tag, "succ get upload path!");
                    // putFile runs synchronously here. The path step is then reported as a success
                    // whatever putFile returns, and putFile reports its own outcome.
                    putFile(isImage, put, url);
                    logReporter.reportFile(logReporter.getGetUploadPath(), logReporter.getLogStr(), logReporter.getLogSucc(), logReporter.getAttemp(), logStr);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(tag, "getUploadPath " + e);
        }

        LogReporter logReporter = LogReporter.INSTANCE;
        logReporter.reportFile(logReporter.getGetUploadPath(), logReporter.getLogStr(), logReporter.getLogFailure(), logReporter.getAttemp(), logStr);

        // log archives are retried after a delay, images are not
        if (!isImage && getUploadPathRetryTime <= 1) {
            LkApiManagerTools.runOnSubThreadDelay("", new Runnable() {
                @Override
                public final void run() {
                    INSTANCE.setGetUploadPathRetryTime(INSTANCE.getGetUploadPathRetryTime() + 1);
                    // nameRef keeps the archive name for the retry; for images this branch is
                    // never taken.
                    INSTANCE.getUploadPath(isImage, nameRef.element);
                }
            }, 5000L);
        }

        if (isImage && upLoadImage != null) {
            // Image failure reports the remote object path that was requested, not the local file
            // path.
            upLoadImage.onUpload(false, url);
        }

    }

    /**
     * The url argument is the signed PUT target from the server. imagePath is the remote object
     * path built in getUploadPath, and it is what the image callback receives.
     */
    final boolean putFile(boolean isImage, String url, String imagePath) {
        FeedbackNetworkManager upload = this;
        File mFile = FeedbackNetworkManager.mFile;
        if (mFile == null) {
            // With no file set, the upload fails at once and schedules no retry.
            if (isImage && upLoadImage != null) {
                upLoadImage.onUpload(false, imagePath);
            }
            return false;
        } else {
            RequestBody body = new RequestBody() {

                @Override
                public long contentLength() {
                    return mFile.length();
                }

                @Override
                public void writeTo(BufferedSink sink) {
                    Source source = null;
                    try {
                        source = Okio.source(mFile);
                        long bytesRead;
                        // Each pass moves up to 8192 bytes from the file into the sink and
                        // flushes, so the file is never held whole in memory.
                        while ((bytesRead = source.read(sink.buffer(), 8192L)) != -1L) {
                            sink.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Util.closeQuietly(source);
                    }

                }

                @Override
                public MediaType contentType() {
                    // A null type means the body adds no Content-Type header.
                    return null;
                }
            };

            String tagid;
            if (isImage) {
                tagid = LogReporter.INSTANCE.getLogImg();
            } else {
                tagid = LogReporter.INSTANCE.getLogZip();
            }

            String logStr = tagid;
            LogReporter logReporter = LogReporter.INSTANCE;
            logReporter.reportFile(logReporter.getPut(), logReporter.getLogStr(), logReporter.getLogDes(), logReporter.getAttemp(), logStr);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.put(body);
            Request request = builder.build();
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(60L, TimeUnit.SECONDS);
            // The write timeout is longer than the others because the body may be a large archive.
            httpClientBuilder.writeTimeout(300L, TimeUnit.SECONDS);
            HttpClientConfig.getInstance().configure(httpClientBuilder);

            // try-with-resources closes the response on every path, including the early returns.
            try (okhttp3.Response response = httpClientBuilder.build().newCall(request).execute()) {
                // Only status 200 counts as success; any other code, 2xx or not, falls through to
                // the failure path.
                if (response != null && response.code() == 200) {
                    Logger.debug(tag, "succ put PLog file! " + url);
                    if (!isImage) {
                        // Only the local archive is deleted after upload; image files stay where
                        // the caller put them.
                        mFile.delete();
                    }
                    if (!isImage) {
                        logReporter.reportFile(logReporter.getPut(), logReporter.getLogStr(), logReporter.getLogSucc(), logReporter.getAttemp(), logStr);
                        return true;
                    } else if (upLoadImage == null) {
                        logReporter.reportFile(logReporter.getPut(), logReporter.getLogStr(), logReporter.getLogSucc(), logReporter.getAttemp(), logStr);
                        return true;
                    } else {
                        upLoadImage.onUpload(true, imagePath);
                        logReporter.reportFile(logReporter.getPut(), logReporter.getLogStr(), logReporter.getLogSucc(), logReporter.getAttemp(), logStr);
                        return true;
                    }
                }
            } catch (IOException e) {
                Logger.info(tag, "putFile " + e);
            }

            // log archives are retried after a delay, images are not
            if (!isImage && putfileRetryTime <= 1) {
                LkApiManagerTools.runOnSubThreadDelay("", new Runnable() {

                    @Override
                    public final void run() {
                        upload.setPutfileRetryTime(upload.getPutfileRetryTime() + 1);
                        upload.putFile(isImage, url, imagePath);
                    }
                }, 5000L);
            }

            if (isImage && upLoadImage != null) {
                upLoadImage.onUpload(false, imagePath);
            }
            logReporter.reportFile(logReporter.getPut(), logReporter.getLogStr(), logReporter.getLogFailure(), logReporter.getAttemp(), logStr);
            return false;
        }
    }

    final void uploadImg(String filePath) {
        // An empty path reports failure with an empty string and never touches mFile.
        if (TextUtils.isEmpty(filePath)) {
            if (upLoadImage != null) {
                upLoadImage.onUpload(false, "");
            }
        } else {
            mFile = new File(filePath);
            this.getUploadPath(true, null);
        }
    }


    final void zipFile(String filePath, String name) {
        // Resetting here gives each new archive upload a fresh retry budget for both steps.
        putfileRetryTime = 0;
        getUploadPathRetryTime = 0;

        // If either value is empty, the method does nothing and reports nothing.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(name)) {
            Application application = FeedbackApplication.Companion.getApplication();
            File cacheDir = application.getCacheDir();
            String tempPathRoot = cacheDir.getAbsolutePath() + File.separator + "zip_temp";
            File tempPath = new File(tempPathRoot);
            if (!tempPath.exists()) {
                tempPath.mkdirs();
            }
            try {
                // The temporary directory is created and then removed at once, which clears
                // anything left from earlier runs before the copy.
                FilesKt.deleteRecursively(tempPath);
                LkFileUtils.copy(filePath, tempPath.getAbsolutePath());
                File cacheDir1 = this.getCacheDir();
                // The archive goes under getCacheDir() as "<current millis>PLog.zip", so
                // successive uploads do not overwrite each other.
                mFile = new File(cacheDir1, System.currentTimeMillis() + "PLog.zip");
                ZIPUtil.zip(tempPath.getAbsolutePath(), mFile.getAbsolutePath());
                LkFileUtils.delete(tempPath.getAbsolutePath());
                File appCacheDir = FeedbackApplication.Companion.getApplication().getCacheDir();
                String cacheRoot = appCacheDir.getAbsolutePath() + File.separator + "zip_temp";
                LkFileUtils.delete(cacheRoot);
                // The upload path is requested only when the zip file actually exists; otherwise
                // the chain ends with just a log line.
                if (mFile.exists()) {
                    Logger.info(tag, "succ zip file \uff01");
                    this.getUploadPath(false, name);
                } else {
                    Logger.info(tag, "zip file not exists \uff01");
                }
            } catch (Exception ex) {
                Logger.info(tag, "zipFile " + ex);
            }

        }
    }


    public final File getCacheDir() {
        Application application = FeedbackApplication.Companion.getApplication();
        // Uses the external cache when it is available and falls back to internal cache. A "cache"
        // subdirectory is created on demand under either one.
        File filedir = application.getExternalCacheDir();
        if (filedir == null) {
            filedir = FeedbackApplication.Companion.getApplication().getCacheDir();
        }
        StringBuilder builder = new StringBuilder();
        String filepath = filedir.getAbsolutePath();
        builder = builder.append(filepath).append(File.separator).append("cache");
        File logdir = new File(builder.toString());
        if (!logdir.exists()) {
            logdir.mkdirs();
        }
        return logdir;
    }

    public final int getPutfileRetryTime() {
        return putfileRetryTime;
    }

    public final void setPutfileRetryTime(int retryTime) {
        putfileRetryTime = retryTime;
    }

    public final int getGetUploadPathRetryTime() {
        return getUploadPathRetryTime;
    }

    public final void setGetUploadPathRetryTime(int retryTime) {
        getUploadPathRetryTime = retryTime;
    }

    public final IFeedbackUploadImg getUpLoadImage() {
        return upLoadImage;
    }

    public final void setUpLoadImage(IFeedbackUploadImg callback) {
        upLoadImage = callback;
    }
}
