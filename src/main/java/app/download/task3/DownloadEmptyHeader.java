/*
 * Header for the empty download task page: it inflates its layout into the container without
 * attaching it, and hands binding, release and visibility to BaseHeader.
 */
package app.download.task3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.support.log.core.logger.Logger;
import app.widget.header.BaseHeader;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载任务空白页头部
 */
public final class DownloadEmptyHeader extends BaseHeader {

    @Override
    public View createView(ViewGroup container) {
        Intrinsics.checkNotNullParameter(container, "container");
        // Passing false keeps the inflater from attaching the view, so the caller does the
        // attaching while the container still supplies layout params.
        View inflate = LayoutInflater.from(container.getContext()).inflate(2131427478, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(cont…_empty, container, false)");
        return inflate;
    }

    @Override
    public void bindView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.bindView(view);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void setVisible(boolean z) {
        Logger.info("DownloadEmptyHeader", "setVisible=" + z);
        super.setVisible(z);
    }

}
