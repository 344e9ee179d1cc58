/*
 * Reports the outcome of one operation APK download. In both outcomes it first drops the
 * operation's name from OperationLauncher's shared in-progress list, so a later tap can start the
 * download again. On failure it then shows a toast; on success it hands the downloaded file path
 * to ApkInstaller.
 */
package app.config;

import android.content.Context;

import com.garnorio.logic.R;
import com.garnorio.logic.main.utils.PackageUtils;

import app.download.Downloader;
import app.install.ApkInstaller;
import app.common.lib.base.utils.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

public final class InstallCallback implements Downloader.DownloadCallback {
    /**
     * The operation whose name downloadApk added to the in-progress list; that same name is the
     * key removed here on either outcome.
     */
    public final PackageUtils.OperationInfo info;

    public InstallCallback(PackageUtils.OperationInfo operationInfo) {
        this.info = operationInfo;
    }

    @Override
    public void onFailure(Context context, String reason) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(reason, "reason");
        OperationLauncher.INSTANCE.getInstallingList().remove(this.info.getName());
        ToastUtils.show(context, context.getString(R.string.download_failed));
    }

    @Override
    public void onSuccess(Context context, String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        OperationLauncher.INSTANCE.getInstallingList().remove(this.info.getName());
        ApkInstaller.install(context, path);
    }
}
