/*
 * Holds the settings for one Glide image load: the model to load, a size, an optional bitmap
 * transformation, a loaded flag and a disk cache strategy.
 */
package app.download.task3;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载请求
 */
public final class ImageLoadRequest {
    public final Object model;
    public final int size;
    public boolean loaded;
    /**
     * Null until assigned from outside, since no constructor or setter here sets it.
     */
    public Transformation<Bitmap> request;
    /**
     * Defaults to DATA, Glide's strategy that writes the fetched source data to the disk cache.
     */
    public DiskCacheStrategy transitionFactory = DiskCacheStrategy.DATA;

    public ImageLoadRequest(final Object model, final int size) {
        Intrinsics.checkNotNullParameter(model, "model");
        this.model = model;
        this.size = size;
    }

    public final DiskCacheStrategy getTransitionFactory() {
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

    public final Transformation<Bitmap> getRequest() {
        return this.request;
    }
}
