/*
 * Swaps the paint's typeface for a stored one whenever text is measured or drawn, and fakes any
 * bold or italic that the old typeface had but the new one lacks. updateDrawState and
 * updateMeasureState both delegate to the static applyTypeface, so measuring and drawing see the
 * same metrics.
 */
package com.garnorio.library.base.widget.textview.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.Nullable;

/**
 * 本地字体 Span
 */
public class QMUICustomTypefaceSpan extends TypefaceSpan {

    public static final Creator<QMUICustomTypefaceSpan> CREATOR = new Creator<QMUICustomTypefaceSpan>() {
        @Override
        public QMUICustomTypefaceSpan createFromParcel(Parcel in) {
            return null;
        }

        @Override
        public QMUICustomTypefaceSpan[] newArray(int size) {
            return new QMUICustomTypefaceSpan[size];
        }
    };

    @Nullable
    public Typeface typeface;

    /**
     * 应用文字样式
     */
    public static void applyTypeface(Paint paint, @Nullable Typeface newTypeface) {
        // A null typeface leaves the paint untouched, so a span whose typeface field is unset has
        // no effect.
        if (newTypeface == null) {
            return;
        }

        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
        // Keeps the style bits set in the old typeface but clear in the new one; old BOLD_ITALIC
        // (3) with new ITALIC (2) gives 3 & ~2 = 1, so only fake bold is switched on.
        int needFakeStyle = oldStyle & (~newTypeface.getStyle());
        // 是否需要做伪加粗
        if ((needFakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        // 是否需要做伪倾斜
        if ((needFakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(newTypeface);
    }

    protected QMUICustomTypefaceSpan() {
        super((String) null);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }
}
