/*
 * Tracks a multi-selection over a caller-owned list, addressed by position but stored by element,
 * so equal elements share one selection state. selected and disabled are hash sets of elements,
 * and select, toggle and selectAll refuse disabled elements. Each change to selected is reported
 * to the optional listener with 1 for additions or 2 for removals. Events raised while no listener
 * is set are dropped, so setListener must come before changes that need observing.
 */
package ui.selection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 通用选择管理器
 *
 * 职责：
 * - 管理列表的多选状态
 * - 区分可选择项与禁用项
 * - 提供全选、反选、清除等操作
 * - 通过监听器通知选择状态变化
 *
 * 实现要点：
 * - selected 存储已选中的条目
 * - disabled 存储不允许选择的条目
 */
public final class SelectionTracker {

  /** 选择状态变化监听器 */
  public interface SelectionListener<T> {
    /**
     * Interface fields are implicitly static final, so initializing this interface runs
     * initialize(), which in turn loads Default.
     */
    boolean initialized = initialize();

    static boolean initialize() {
      // 触发 Default 的类初始化
      Default instance = Default.instance;
      return true;
    }

    /**
     * 选择状态变化回调
     *
     * @param type 变化类型：1=添加, 2=移除
     * @param items 发生变化的条目列表
     */
    void onSelectionChanged(int type, List<? extends T> items);

    /** 接口的静态单例对象 */
    final class Default {
      public static final Default instance = new Default();
    }
  }

  /** 数据源列表（引用，不复制） */
  public final List dataList;

  /** 已选中的条目 */
  public HashSet selected;

  /** 禁用不可选的条目 */
  public final HashSet disabled;

  /** 选择变化监听器 */
  public SelectionListener listener;

  /**
   * 构造方法
   *
   * @param dataList 数据源列表
   */
  public SelectionTracker(List dataList) {
    Intrinsics.checkParameterIsNotNull(dataList, "dataList");

    // Stored by reference, so later edits to the caller's list change what positions resolve to
    // and what getSelectableCount reports.
    this.dataList = dataList;
    this.selected = new HashSet();
    this.disabled = new HashSet();
  }

  /**
   * 禁用指定条目，防止被选择
   *
   * @param list 禁用条目列表
   * @param clear 是否先清除现有禁用列表
   */
  public final void disableItems(List list, boolean clear) {
    Intrinsics.checkParameterIsNotNull(list, "list");

    if (clear) {
      disabled.clear();
    }
    // Disabling does not deselect: an element already in selected stays there, which is why
    // isAllSelected filters disabled elements out.
    disabled.addAll(list);
  }

  /**
   * 清除所有选择
   */
  public void clearSelection() {
    // 保护条件：已空则跳过
    if (selected.isEmpty()) {
      return;
    }

    selected.clear();
    List unmodifiableList = dataList;
    if (listener != null) {
      // The listener receives the whole data list as removed, not only the elements that were
      // selected before the clear.
      listener.onSelectionChanged(2, unmodifiableList);
    }
  }

  /**
   * 获取已选数量
   *
   * @return 已选条目数量
   */
  public int getSelectedCount() {
    return selected.size();
  }

  /**
   * 获取已选条目列表
   *
   * @return 已选条目的新列表
   */
  public List getSelectedItems() {
    return CollectionsKt.toList(selected);
  }

  /**
   * 判断指定位置是否被选中
   *
   * @param position 条目位置
   * @return 是否选中
   */
  public boolean isSelected(int position) {
    // Positions are resolved through dataList.get, so an out-of-range position throws
    // IndexOutOfBoundsException here and in select and toggle.
    return selected.contains(dataList.get(position));
  }

  /**
   * 判断是否全选（排除禁用项）
   *
   * @return 是否全选了所有可选项
   */
  public boolean isAllSelected() {
    // 未选任何条目不算全选
    if (selected.isEmpty()) {
      return false;
    }
    int selectableSelected = 0;
    for (Object item : selected) {
      if (!disabled.contains(item)) {
        selectableSelected++;
      }
    }
    // This relies on disabled holding only distinct elements of dataList. Example: 5 items with 1
    // disabled gives 4 selectable; selecting those 4 returns true even if the disabled item is
    // also selected.
    return selectableSelected == getSelectableCount();
  }

  /**
   * 选中指定位置的条目
   *
   * @param position 条目位置
   */
  public void select(int position) {
    Object item = dataList.get(position);

    // 保护条件：已禁用或已选中则跳过
    if (disabled.contains(item)) {
      return;
    }
    if (selected.contains(item)) {
      return;
    }

    selected.add(item);
    if (listener != null) {
      listener.onSelectionChanged(1, CollectionsKt.listOf(item));
    }
  }

  /**
   * 全选所有可选条目（排除禁用项）
   */
  public void selectAll() {
    // 保护条件：已全选则跳过
    if (isAllSelected()) {
      return;
    }

    // 收集新增选中项
    ArrayList newlySelected = new ArrayList();
    for (Object item : dataList) {
      // 跳过禁用项
      if (disabled.contains(item)) {
        continue;
      }
      // 尝试添加到已选集合，仅新增的才记录
      if (selected.add(item)) {
        newlySelected.add(item);
      }
    }

    // 仅当有新增选中项时通知
    if (!newlySelected.isEmpty()) {
      if (listener != null) {
        // One batched event carries only the newly added elements, so items that were already
        // selected are not reported again.
        listener.onSelectionChanged(1, newlySelected);
      }
    }
  }

  /** 获取可选条目总数（排除禁用） */
  public final int getSelectableCount() {
    return dataList.size() - disabled.size();
  }

  /**
   * 设置选择变化监听器
   *
   * @param listener 监听器实例
   */
  public final void setListener(SelectionListener listener) {
    Intrinsics.checkParameterIsNotNull(listener, "listener");
    // Replaces any previous listener; only one is held at a time.
    this.listener = listener;
  }

  /**
   * 切换指定位置的选中状态
   *
   * @param position 条目位置
   */
  public void toggle(int position) {
    Object item = dataList.get(position);

    // 保护条件：已禁用则跳过
    if (disabled.contains(item)) {
      return;
    }

    // 已选中 → 移除选中
    if (selected.contains(item)) {
      // Removal reports a single-element list with type 2; the addition below reports type 1,
      // matching select.
      selected.remove(item);
      if (listener != null) {
        listener.onSelectionChanged(2, CollectionsKt.listOf(item));
      }
      return;
    }

    // 未选中 → 添加选中
    selected.add(item);
    if (listener != null) {
      listener.onSelectionChanged(1, CollectionsKt.listOf(item));
    }
  }
}
