/*
 * Callback for a clicked span, receiving its URL and returning a boolean.
 */
package app.ui.span;

public interface SpanClickListener {
    /**
     * 点击可能事件回调
     */
    boolean onSpanClick(String url);
}
