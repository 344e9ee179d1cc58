/*
 * Pairs a non-null text with an integer count; the text is fixed after construction, while the
 * count field stays public and mutable.
 */
package app.download.task3;

import kotlin.jvm.internal.Intrinsics;

public final class CountedText {
    public final String text;
    public int count;

    public CountedText(String text, int count) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getText() {
        return this.text;
    }
}
