/*
 * Binds a RecyclerView to an observable value so that each new list shown to the binding refreshes
 * the rows. Builder collects per-layout binders, type tellers, headers, footers and listeners. Its
 * build() configures the view, creates a BindingAdapter, wraps that adapter in a
 * RecyclerViewAdapterWrapper only when headers or footers exist, and creates a RecyclerBinding
 * whose consumer passes each value to BindingAdapter.updateData. A view type is always a layout
 * resource id. Adapter positions count headers, while data positions subtract the wrapper's header
 * count.
 */
package app.view.scroll;

import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.browser.binding.ViewBinder;
import app.browser.binding.ViewObservableValue;
import app.view.binding.scroll.data.ListWrapper;
import com.lib.mvvm.recyclerviewbinding.RecyclerViewAdapterWrapper;
import com.lib.mvvm.recyclerviewbinding.diff.DefaultDiffCallback;
import com.lib.mvvm.recyclerviewbinding.diff.DiffCallback;
import com.lib.mvvm.recyclerviewbinding.diff.DiffListUpdateCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.view.widget.header.HeaderItem;

/**
 * 支持 data binding 的RecyclerView
 */
public class RecyclerBinding extends ViewObservableValue<RecyclerView, Object> {

    /**
     * The same view given to the superclass. The refresh methods use its current adapter directly
     * when no wrapper is set.
     */
    public RecyclerView recyclerView;
    /**
     * Set by build only when headers or footers were added. While it is null, the header methods
     * below do nothing and item refreshes go to the RecyclerView's adapter.
     */
    public RecyclerViewAdapterWrapper wrapper;
    /**
     * Assigned by build only when a LoadMoreListener was configured, and already added to the
     * RecyclerView as a scroll listener.
     */
    public EndlessScrollListener scrollListener;

    /**
     * In build, the consumer forwards each value to BindingAdapter.updateData along with the
     * adapter actually attached to the view.
     */
    public RecyclerBinding(RecyclerView view, Collection data, LifecycleOwner lifecycleOwner, ViewValueConsumer<RecyclerView, Object> consumer) {
        super(view, data, lifecycleOwner, consumer, null);
        this.recyclerView = view;
    }

    /**
     * Takes an adapter position that includes headers. Returns false whenever there is no wrapper.
     */
    public boolean isHeader(int position) {
        return wrapper != null && wrapper.isHeaderView(position);
    }

    /**
     * Notifies whichever adapter is attached. When a wrapper exists it is the attached adapter, so
     * it is the one notified rather than the inner BindingAdapter.
     */
    public void refresh() {
        if (wrapper == null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            wrapper.notifyDataSetChanged();
        }
    }

    /**
     * Expects an adapter position. Rows that are not headers, and bindings without a wrapper, are
     * ignored.
     */
    public void refreshHeaderItem(int position) {
        if (wrapper != null && wrapper.isHeaderView(position)) {
            wrapper.notifyItemChanged(position);
        }
    }

    /**
     * Takes a data position and shifts it past the headers when a wrapper exists. For example,
     * with 2 headers, item 0 becomes adapter position 2. Without a wrapper no shift is applied.
     */
    public void refreshItem(int position) {
        if (wrapper == null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        } else {
            wrapper.notifyItemChanged(position + wrapper.getHeaderCount());
        }
    }

    public void setHeaderVisible(boolean visible) {
        if (wrapper != null) {
            wrapper.setHeaderViewVisible(visible);
        }
    }

    /**
     * The wrapper's method takes the position first, so the arguments are swapped here.
     */
    public void setHeaderVisibleAt(boolean visible, int position) {
        if (wrapper != null) {
            wrapper.setHeaderViewVisible(position, visible);
        }
    }

    /**
     * The refresh and header-visibility methods above read this reference, so replacing it changes
     * which adapter they notify.
     */
    public void setWrapper(RecyclerViewAdapterWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Holds a Space for rows whose data no type teller matched. onBindViewHolder returns early for
     * it, so nothing is bound.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * One holder object serves as both the ViewBindingSetter given to ItemViewBinder at creation
     * and the DataSetter given to ItemDataBinder on each bind. Bindings live in a sparse array
     * keyed by view id and survive recycling.
     */
    public static class BindingViewHolder extends RecyclerView.ViewHolder implements ViewBindingSetter, DataSetter {

        public RecyclerView recyclerView;
        public SparseArray<ViewObservableValue> bindings = new SparseArray<>();

        public BindingViewHolder(RecyclerView recyclerView, View itemView) {
            super(itemView);
            this.recyclerView = recyclerView;
        }

        @Override
        public <V extends View> V getView(int viewId) {
            // Lookup order: an explicit binding first, then a view cached as a tag, then
            // findViewById. View.setTag(int, Object) needs a resource id as key, so viewId must be
            // a real id.
            ViewObservableValue viewBinding = bindings.get(viewId);
            if (viewBinding != null) {
                return (V) viewBinding.getView();
            }
            Object v = itemView.getTag(viewId);
            if (v instanceof View) {
                return (V) v;
            }
            v = itemView.findViewById(viewId);
            if (v != null) {
                // Only found views are cached, so a missing id is searched again on every call.
                itemView.setTag(viewId, v);
            }
            return (V) v;
        }

        @Override
        public int getDataPosition() {
            // getAdapterPosition gives NO_POSITION (-1) for a holder that is not in the layout,
            // and subtracting headers pushes it further below zero. Callers therefore check for a
            // negative result. For example, adapter position 3 with 1 header gives data position
            // 2.
            int position = getAdapterPosition();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Headers are subtracted only when the attached adapter is the wrapper.
            if (adapter instanceof RecyclerViewAdapterWrapper) {
                position -= ((RecyclerViewAdapterWrapper) adapter).getHeaderCount();
            }
            return position;
        }

        @Override
        public void bindView(int viewId, ViewObservableValue viewBinding) {
            // Replaces any earlier binding for the id. getView, setData and setDataAndVisibility
            // then use this binding instead of creating one.
            bindings.put(viewId, viewBinding);
        }

        @Override
        public <DataType> void setDataAndVisibility(int viewId, DataType data, boolean visible) {
            // The view is hidden only when data is null and visible is true, and then setValue is
            // skipped, so the binding keeps its previous value. With visible false, null is passed
            // to setValue and the view is shown.
            ViewObservableValue binding = getOrCreateBinding(viewId);
            if (data == null && visible) {
                binding.getView().setVisibility(View.GONE);
            } else {
                binding.getView().setVisibility(View.VISIBLE);
                binding.setValue(data);
            }
        }

        @Override
        public View getItemView() {
            return itemView;
        }

        @Override
        public <DataType> void setData(@IdRes int viewId, DataType data) {
            getOrCreateBinding(viewId).setValue(data);
        }

        /**
         * Creates a binding the first time an id is used through ViewBinder.INSTANCE.bind. Later
         * binds of a recycled holder reuse it.
         */
        public final ViewObservableValue getOrCreateBinding(@IdRes int viewId) {
            ViewObservableValue binding = bindings.get(viewId);
            if (binding == null) {
                View view = itemView.findViewById(viewId);
                binding = ViewBinder.INSTANCE.bind(view, null, null);
                bindings.put(viewId, binding);
            }
            return binding;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }

    /**
     * Three sparse arrays share the same keys, the layout resource ids, which serve directly as
     * view types. The rows come from items, not from the caller's collection.
     */
    public static class BindingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public SparseArray<ItemViewBinder> viewBinders;
        public SparseArray<ItemDataTypeTeller> typeTellers;
        public SparseArray<ItemDataBinder> dataBinders;
        /**
         * Never reassigned. updateData clears it and copies each incoming list into it, so later
         * changes to the caller's list don't reach the adapter until the next update.
         */
        public final List items = new ArrayList();
        public DiffCallback diffCallback;
        public OnItemClickListener onItemClickListener;
        public OnItemLongClickListener onItemLongClickListener;
        public DataChangeListener dataChangeListener;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With a single registered layout, every item gets that type and no teller is needed.
            if (viewBinders.size() == 1) {
                return viewBinders.keyAt(0);
            }
            Object data = items.get(position);
            // SparseArray keys are sorted ascending, so tellers are asked in ascending layout-id
            // order and the first match wins. If two tellers both accept an item, the lower layout
            // id is used.
            for (int index = 0; index < viewBinders.size(); index++) {
                int viewType = viewBinders.keyAt(index);
                //noinspection unchecked
                ItemDataTypeTeller<Object> typeTeller = typeTellers.get(viewType);
                // The throw happens only when the loop reaches a type without a teller before a
                // match.
                if (typeTeller == null) {
                    throw new IllegalStateException("ItemDataTypeTeller is required for multi-item RecyclerView, but not found for item at position: " + position);
                }
                if (typeTeller.matches(data)) {
                    return viewType;
                }
            }
            Log.w("RecyclerViewBinding", "Unsupported data type found at position: " + position + ", will be digested by a dummy view.");
            // A sentinel type for unmatched data. onCreateViewHolder recognises it and makes a
            // Space instead of inflating a layout.
            return -9999999;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // This check must come before inflate, because the sentinel is not a layout id.
            if (viewType == -9999999) {
                return new EmptyHolder(new Space(parent.getContext()));
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            // RecyclerView passes itself as the parent, which makes this cast hold.
            BindingViewHolder holder = new BindingViewHolder((RecyclerView) parent, itemView);
            ItemViewBinder viewBinder = viewBinders.get(viewType);
            if (viewBinder != null) {
                // Runs once per holder. Bindings registered here persist across every later
                // onBindViewHolder call for that holder.
                viewBinder.onCreateView(((RecyclerView) parent), holder);
            }
            // Listeners are attached only if set before the holder is created. dispatchClick still
            // reads the field when the click happens.
            if (onItemClickListener != null) {
                itemView.setOnClickListener(v -> dispatchClick(holder, v));
            }
            if (onItemLongClickListener != null) {
                itemView.setOnLongClickListener(v -> dispatchLongClick(holder, v));
            }
            return holder;
        }

        private void dispatchClick(BindingViewHolder holder, View v) {
            // Clicks on holders with no valid data position are dropped. This covers NO_POSITION
            // and header offsets beyond items.
            int position = holder.getDataPosition();
            if (position >= 0 && position <= items.size() - 1) {
                //noinspection unchecked
                onItemClickListener.onItemClick(v, items.get(position), position);
            }
        }

        private boolean dispatchLongClick(BindingViewHolder holder, View v) {
            int position = holder.getDataPosition();
            // Returning false for an invalid position leaves the long click unconsumed.
            if (position < 0 || position > items.size() - 1) {
                return false;
            }
            //noinspection unchecked
            return onItemLongClickListener.onItemLongClick(v, items.get(position), position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EmptyHolder) {
                return;
            }
            // position indexes items directly.
            Object data = items.get(position);
            BindingViewHolder bindingHolder = (BindingViewHolder) holder;
            //noinspection unchecked
            ItemDataBinder dataBinder = dataBinders.get(getItemViewType(position));
            if (dataBinder != null) {
                dataBinder.bindItem(bindingHolder.getRecyclerView(), bindingHolder, data, position);
            }
        }

        /**
         * adapter is the one attached to the RecyclerView, either the wrapper or this adapter, so
         * notifications reach the adapter that owns the positions.
         */
        public final void updateData(RecyclerView.Adapter<?> adapter, Object data) {
            // A null or a List replaces all rows and calls notifyDataSetChanged. The listener then
            // receives the raw value synchronously, which may be null.
            if (data == null || data instanceof List) {
                items.clear();
                if (data != null) {
                    items.addAll((Collection) data);
                }
                adapter.notifyDataSetChanged();
                if (dataChangeListener != null) {
                    //noinspection unchecked
                    dataChangeListener.onDataChanged(data);
                }
            } else if (data instanceof ListWrapper) {
                // The ListWrapper path computes a diff instead of a full refresh.
                List newList = ((ListWrapper) data).getList();
                if (diffCallback == null) {
                    diffCallback = new DefaultDiffCallback<>();
                }
                // updateList runs while items still holds the old rows. Clearing first would hand
                // the callback the new list as the old one.
                diffCallback.updateList(items, newList);
                items.clear();
                items.addAll(newList);

                // The diff is computed with move detection on. The OnChanged hook is passed only
                // when a DataChangeListener exists, and null otherwise.
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback, true);
                DiffListUpdateCallback.OnChanged notify = dataChangeListener != null ? () -> notifyDataChanged(data) : null;
                result.dispatchUpdatesTo(new DiffListUpdateCallback(adapter, notify));
            } else {
                // Any other value, such as a Set, throws. Only Builder.setData converts
                // collections; values reaching updateData later are not converted.
                throw new IllegalArgumentException("unsupported data type: " + data);
            }
        }

        @SuppressWarnings("unchecked")
        private void notifyDataChanged(Object data) {
            if (dataChangeListener != null) {
                dataChangeListener.onDataChanged(data);
            }
        }
    }

    /**
     * Collects configuration through chained setters and public fields, and turns it into a
     * configured RecyclerView and a RecyclerBinding in build().
     */
    public static class Builder {

        public RecyclerView recyclerView;
        public List<HeaderItem> headerViews = new ArrayList<>();
        public List<HeaderItem> footerViews = new ArrayList<>();
        public SparseArray<ItemViewBinder> viewBinders = new SparseArray<>(1);
        public SparseArray<ItemDataTypeTeller> typeTellers = new SparseArray<>(1);
        public SparseArray<ItemDataBinder> dataBinders = new SparseArray<>(1);
        public LifecycleOwner lifecycleOwner;
        public Collection data;
        public RecyclerView.LayoutManager layoutManager;
        public DiffCallback diffCallback;
        public OnItemClickListener onItemClickListener;
        public OnItemLongClickListener onItemLongClickListener;
        public DataChangeListener dataChangeListener;
        public LoadMoreListener loadMoreListener;
        public RecyclerView.ItemDecoration itemDecoration;

        /**
         * Registers no teller, which is enough for one layout. With two or more layouts, build
         * throws unless each one has a teller.
         */
        public <T> Builder bind(@LayoutRes int viewType, ItemViewBinder viewBinder, ItemDataBinder<T> dataBinder) {
            bindWithTeller(viewType, viewBinder, dataBinder, null);
            return this;
        }

        public <T> Builder bindWithTeller(@LayoutRes int viewType, @Nullable ItemViewBinder viewBinder, @Nullable ItemDataBinder<T> dataBinder, @Nullable ItemDataTypeTeller<?> typeTeller) {
            // put replaces any earlier registration for the same layout. A null binder still adds
            // the key, so it counts in build's size check.
            viewBinders.put(viewType, viewBinder);
            dataBinders.put(viewType, dataBinder);
            // A null teller is not stored, leaving typeTellers smaller than viewBinders.
            if (typeTeller != null) {
                typeTellers.put(viewType, typeTeller);
            }
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setData(Collection data) {
            // Non-List collections are copied, for example a HashSet becomes an ArrayList in its
            // iteration order, because updateData accepts only null, List or ListWrapper.
            this.data = data == null || data instanceof List ? data : new ArrayList(data);
            return this;
        }

        public <T> Builder setDiffCallback(DiffCallback<T> diffCallback) {
            this.diffCallback = diffCallback;
            return this;
        }

        /**
         * Appends the header and sets its visibility before the wrapper exists. A null header is
         * ignored.
         */
        public Builder addHeaderView(HeaderItem headerView, boolean visible) {
            if (headerView != null) {
                headerViews.add(headerView);
                headerView.setVisible(visible);
            }
            return this;
        }

        /**
         * Replaces the first header, or adds one if there is none.
         */
        public Builder setHeaderView(HeaderItem headerView, boolean visible) {
            if (headerView != null) {
                if (headerViews.isEmpty()) {
                    headerViews.add(headerView);
                } else {
                    headerViews.set(0, headerView);
                }
                headerView.setVisible(visible);
            }
            return this;
        }

        public Builder setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            this.itemDecoration = itemDecoration;
            return this;
        }

        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public <T> Builder setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public <T> Builder setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
            this.onItemLongClickListener = onItemLongClickListener;
            return this;
        }

        public RecyclerBinding build() {
            if (recyclerView == null) {
                throw new IllegalStateException("RecyclerView cannot be null.");
            }
            // Turning off change animations makes notifyItemChanged rebind a row in place instead
            // of cross-fading it.
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            // Example: two layouts registered with bind() give 2 view binders, 2 data binders and
            // 0 tellers, so build throws. With one layout the check is skipped.
            if (viewBinders.size() > 1 && (viewBinders.size() != dataBinders.size() || viewBinders.size() != typeTellers.size())) {
                throw new IllegalStateException("Must convert same count of ItemViewBinders/ItemDataBinders/ItemDataTypeTellers if there're more than one viewType");
            }

            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            } else {
                // Without an explicit layout manager a vertical LinearLayoutManager is used.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            }
            BindingAdapter bindingAdapter = new BindingAdapter();
            bindingAdapter.viewBinders = viewBinders;
            bindingAdapter.typeTellers = typeTellers;
            bindingAdapter.dataBinders = dataBinders;
            bindingAdapter.diffCallback = diffCallback;
            bindingAdapter.onItemClickListener = onItemClickListener;
            bindingAdapter.onItemLongClickListener = onItemLongClickListener;
            bindingAdapter.dataChangeListener = dataChangeListener;

            RecyclerViewAdapterWrapper wrapperAdapter = null;
            RecyclerView.Adapter adapter = bindingAdapter;
            // The wrapper is created only when headers or footers exist; otherwise BindingAdapter
            // is attached directly.
            if (!headerViews.isEmpty() || !footerViews.isEmpty()) {
                wrapperAdapter = RecyclerViewAdapterWrapper.wrap(bindingAdapter)
                        .addHeaderViews(headerViews)
                        .addFooterViews(footerViews);
                adapter = wrapperAdapter;
                if (layoutManager instanceof GridLayoutManager) {
                    // The existing lookup is captured before replacement, so data rows keep their
                    // original span sizes.
                    final GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
                    final RecyclerViewAdapterWrapper spanAdapter = wrapperAdapter;
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Headers and footers take the full row. For example, with spanCount 3
                            // and 1 header, position 0 gets 3 spans, and position 4 asks the old
                            // lookup about data position 3.
                            if (spanAdapter.isHeaderView(position) || spanAdapter.isFooterView(position)) {
                                return ((GridLayoutManager) layoutManager).getSpanCount();
                            }
                            return spanSizeLookup.getSpanSize(position - spanAdapter.getHeaderCount());
                        }
                    });
                }
            }
            recyclerView.setAdapter(adapter);

            // An effectively final copy for the lambda, pointing at the adapter that was attached.
            final RecyclerView.Adapter finalAdapter = adapter;
            RecyclerBinding binding = new RecyclerBinding(recyclerView, data, lifecycleOwner, (view, value) -> bindingAdapter.updateData(finalAdapter, value));
            if (wrapperAdapter != null) {
                binding.setWrapper(wrapperAdapter);
            }
            if (loadMoreListener != null) {
                // Built on the layout manager just set on the view. onLoadMore forwards its
                // argument to the configured LoadMoreListener.
                binding.scrollListener = new EndlessScrollListener(recyclerView.getLayoutManager()) {
                    @Override
                    public void onLoadMore(int position) {
                        loadMoreListener.onLoadMore(position);
                    }
                };
                recyclerView.addOnScrollListener(binding.scrollListener);
            }
            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            }
            return binding;
        }
    }

    public interface HolderView {
        /**
         * 获取{@code viewId}对应的{@link View}对象
         */
        <V extends View> V getView(@IdRes int viewId);

        /**
         * 获取当前item实际index
         */
        int getDataPosition();

        /**
         * Returns the holder's root item view.
         */
        View getItemView();
    }

    /**
     * 当位置index对应的list数据实时发生变化时触发，在此接口实现中进行该位置上视图的修改
     */
    public interface ItemDataBinder<T> {
        /**
         * item数据绑定
         *
         * @param dataSetter   数据接口
         * @param data         数据对象
         * @param position     index
         */
        void bindItem(RecyclerView recyclerView, DataSetter dataSetter, T data, int position);
    }

    /**
     * 创建item视图时会触发
     */
    public interface ItemViewBinder {
        /**
         * item视图绑定
         *
         * @param binder       视图绑定接口
         */
        void onCreateView(RecyclerView recyclerView, ViewBindingSetter binder);
    }

    /**
     * 目前用来进行一些view与数据表达式的绑定，在{@link ItemViewBinder#onCreateView(RecyclerView, ViewBindingSetter)}中完成
     */
    public interface ViewBindingSetter extends HolderView {
        /**
         * 为{@code viewId}的view绑定一个pipline
         *
         * @param viewId       view id
         * @param viewObserver 为当前view绑定的pipline
         * @param <V>          view type
         * @param <DataType>   数据类型
         */
        <V extends View, DataType> void bindView(@IdRes int viewId, ViewObservableValue<V, DataType> viewObserver);
    }

    /**
     * 目前用来进行一些view与数据的绑定
     *
     * @see ItemDataBinder#bindItem(RecyclerView, DataSetter, Object, int)
     */
    public interface DataSetter extends HolderView {

        /**
         * 绑定数据{@code data}到id为viewId的view上
         */
        <DataType> void setData(@IdRes int viewId, DataType data);

        /**
         * 绑定数据{@code data}到id为viewId的view上
         *
         * @param visible true&nbsp;data为空时将其隐藏
         */
        <DataType> void setDataAndVisibility(@IdRes int viewId, DataType data, boolean visible);
    }

    /**
     * 当前viewType是否支持当前item数据类型判断
     */
    public interface ItemDataTypeTeller<T> {
        /**
         * Called by getItemViewType for each item when more than one layout is registered. It
         * should return true only for data this layout can show.
         */
        boolean matches(T data);
    }

    public interface OnItemLongClickListener<T> {
        /**
         * The return value is handed straight back to the View: true consumes the long click.
         */
        boolean onItemLongClick(View view, T data, int position);
    }

    public interface OnItemClickListener<T> {
        /**
         * position is the data position, with headers already subtracted, and data is items at
         * that position.
         */
        void onItemClick(View view, T data, int position);
    }

    /**
     * Receives the value given to updateData as it is: a List, null, or a ListWrapper.
     */
    public interface DataChangeListener<T> {
        /**
         * 列表数据更新后回调
         *
         * @param data 原始数据
         */
        void onDataChanged(T data);
    }

    /**
     * The argument is whatever EndlessScrollListener passes to its onLoadMore.
     */
    public interface LoadMoreListener {
        /**
         * 触发 loadMoreListener 时回调的接口
         */
        void onLoadMore(int currentPage);
    }
}
