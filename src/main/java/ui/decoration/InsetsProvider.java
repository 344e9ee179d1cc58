package ui.decoration;

import android.graphics.Rect;

/**
 * 界面 Insets（边距）提供者接口
 */

public interface InsetsProvider {

    /**
     * 提供 Insets 矩形区域
     *
     * @param insets Insets 矩形
     */
    void setInsets(Rect insets);
}
