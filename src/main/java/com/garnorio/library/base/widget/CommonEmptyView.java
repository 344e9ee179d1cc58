/*
 * Empty-data view: a LinearLayout that exposes an image view and a text view through public fields
 * and matching getters.
 */
package com.garnorio.library.base.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 描述:通用的空数据视图
 */
public class CommonEmptyView extends LinearLayout {

    public ImageView imageView;
    public TextView textView;


    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Protected, so only subclasses or same-package code can call it; it hands a null Context to
     * LinearLayout.
     */
    protected CommonEmptyView() {
        super(null);
    }
}
