/*
 * Contract for items that expose a text label and can be recycled.
 */
package ui.recycle;

/**
 * 可回收对象接口
 */

public interface RecyclableItem {

  String getLabel();

  /**
   * 回收
   */
  void recycle();
}
