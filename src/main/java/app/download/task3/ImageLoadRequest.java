package app.download.task3;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;
import lkck.lkch.lkcg.lkcs.lkcs_2;
import lkck.lkch.lkcg.lkcs.lkcu.lkcp_2;

/**
 * 图片加载请求
 */
public final class ImageLoadRequest {
    public final Object model;
    public final int size;
    public boolean loaded;
    /**
     * loaded starts false and request starts null. Nothing in this class sets them, so only
     * outside code changes them.
     */
    public lkcs_2<Bitmap> request;
    public lkcp_2 transitionFactory = lkcp_2.lkci;

    /**
     * model and size are fixed after construction. size is stored without any range check.
     */
    public ImageLoadRequest(final Object model, final int size) {
        Intrinsics.lkck(model, "model");
        this.model = model;
        this.size = size;
    }

    public final lkcp_2 getTransitionFactory() {
        return this.transitionFactory;
    }

    public final Object getModel() {
        return this.model;
    }

    public final int getSize() {
        return this.size;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final lkcs_2<Bitmap> getRequest() {
        return this.request;
    }
}
