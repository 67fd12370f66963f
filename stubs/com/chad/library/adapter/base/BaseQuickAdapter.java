// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
// not served by any registry. Written from the app's calls: binds each item of its list to a view
// inflated from the layout (convert), holds header, footer and empty views, reports item and child
// clicks and asks for more on reaching the end.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.entity.IExpandable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x00000111;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    /** The context of the RecyclerView, set once it makes holders. */
    protected Context mContext;
    /** The item layout. */
    protected int mLayoutResId;
    /** The items. */
    protected List<T> mData;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private SpanSizeLookup spanSizeLookup;
    private boolean loadMoreEnabled;
    private boolean loading;
    private boolean loadMoreEnded;
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();
    private RecyclerView recyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        setList(data == null ? new ArrayList<T>() : data);
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** Binds one item. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    private void setList(List<T> list) {
        mData = list;
    }

    private List<T> data() {
        return mData;
    }

    public List<T> getData() {
        return data();
    }

    public T getItem(int position) {
        List<T> data = data();
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewData(List<T> data) {
        setList(data == null ? new ArrayList<T>() : data);
        loading = false;
        loadMoreEnded = false;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data().add(item);
        loading = false;
        notifyItemInserted(data().size() - 1 + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(int position, T item) {
        data().add(position, item);
        loading = false;
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    public void addData(Collection<? extends T> items) {
        data().addAll(items);
        loading = false;
        notifyItemRangeInserted(data().size() - items.size() + getHeaderLayoutCount(), items.size());
        compatibilityDataSizeChanged(items.size());
    }

    /** As BRVAH: rows added to an empty list replace the empty view, so every row is redrawn. */
    private void compatibilityDataSizeChanged(int size) {
        if (data().size() == size) {
            notifyDataSetChanged();
        }
    }

    public void addData(int position, Collection<? extends T> items) {
        data().addAll(position, items);
        loading = false;
        notifyItemRangeInserted(position + getHeaderLayoutCount(), items.size());
    }

    /** setData: replaces the item at position. */
    public void setData(int position, T item) {
        data().set(position, item);
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    public void remove(int position) {
        data().remove(position);
        int internal = position + getHeaderLayoutCount();
        notifyItemRemoved(internal);
        notifyItemRangeChanged(internal, data().size() - position);
    }

    // ---- expandable items ----

    /** Shows the sub-items of the IExpandable item at position after it; returns how many. */
    public int expand(int position, boolean animate) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || ((IExpandable) item).isExpanded()) {
            return 0;
        }
        IExpandable expandable = (IExpandable) item;
        List subItems = expandable.getSubItems();
        expandable.setExpanded(true);
        if (subItems == null || subItems.isEmpty()) {
            notifyItemChanged(position + getHeaderLayoutCount());
            return 0;
        }
        // The animate argument is ignored. The item change and the range insert are always
        // notified, whereas BRVAH calls notifyDataSetChanged when animate is false.
        data().addAll(position + 1, (Collection<? extends T>) subItems);
        notifyItemChanged(position + getHeaderLayoutCount());
        notifyItemRangeInserted(position + 1 + getHeaderLayoutCount(), subItems.size());
        return subItems.size();
    }

    public int expand(int position) {
        return expand(position, true);
    }

    /** Takes the shown sub-items (and theirs) of the item at position out of the list. */
    public int collapse(int position, boolean animate) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || !((IExpandable) item).isExpanded()) {
            return 0;
        }
        int removed = removeSubItems(position, (IExpandable) item);
        ((IExpandable) item).setExpanded(false);
        // The animate argument is ignored here too. The change and the range removal are always
        // notified, where BRVAH notifies the whole data set when animate is false.
        notifyItemChanged(position + getHeaderLayoutCount());
        if (removed > 0) {
            notifyItemRangeRemoved(position + 1 + getHeaderLayoutCount(), removed);
        }
        return removed;
    }

    public int collapse(int position) {
        return collapse(position, true);
    }

    private int removeSubItems(int position, IExpandable parent) {
        List subItems = parent.getSubItems();
        int removed = 0;
        if (subItems == null) {
            return 0;
        }
        List<T> data = data();
        for (Object sub : subItems) {
            if (position + 1 >= data.size() || data.get(position + 1) != sub) {
                continue;
            }
            if (sub instanceof IExpandable && ((IExpandable) sub).isExpanded()) {
                removed += removeSubItems(position + 1, (IExpandable) sub);
                ((IExpandable) sub).setExpanded(false);
            }
            data.remove(position + 1);
            removed++;
        }
        return removed;
    }

    // ---- header, footer, empty view ----

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private static LinearLayout holderLayout(View child) {
        LinearLayout layout = new LinearLayout(child.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = holderLayout(header);
        }
        headerLayout.addView(detach(header));
        notifyDataSetChanged();
    }

    /** setHeaderView: the only header from now on. */
    public void setHeaderView(View header) {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
        }
        addHeaderView(header);
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = holderLayout(footer);
        }
        footerLayout.addView(detach(footer));
        notifyDataSetChanged();
    }

    /** setFooterView: the only footer from now on. */
    public void setFooterView(View footer) {
        if (footerLayout != null) {
            footerLayout.removeAllViews();
        }
        addFooterView(footer);
    }

    public void removeFooterView(View footer) {
        if (footerLayout != null) {
            footerLayout.removeView(footer);
            notifyDataSetChanged();
        }
    }

    public void removeAllFooterView() {
        if (footerLayout != null) {
            footerLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    /** setEmptyView: shown instead of the items while the list is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(detach(emptyView));
        notifyDataSetChanged();
    }

    /** Inflates the empty view into the RecyclerView given to bindToRecyclerView. */
    public void setEmptyView(int layoutResId) {
        setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
    }

    public View getEmptyView() {
        return emptyLayout;
    }

    private boolean showsEmpty() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data().isEmpty();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return 1;
        }
        return getHeaderLayoutCount() + data().size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) {
            return EMPTY_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (index < data().size()) {
            return getDefItemViewType(index);
        }
        return FOOTER_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(detach(headerLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(footerLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(emptyLayout));
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
        }
        holder.adapter = this;
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Makes a holder of the class the subclass names as K. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = holderClass();
        if (holderClass != null && holderClass != BaseViewHolder.class
                && !Modifier.isAbstract(holderClass.getModifiers())) {
            try {
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    Constructor<?> ctor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                    ctor.setAccessible(true);
                    return (K) ctor.newInstance(this, view);
                }
                Constructor<?> ctor = holderClass.getDeclaredConstructor(View.class);
                ctor.setAccessible(true);
                return (K) ctor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + holderClass.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private Class<?> holderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                    if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                        return (Class<?>) raw;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW) {
            return;
        }
        int index = position - getHeaderLayoutCount();
        if (itemClickListener != null) {
            bindItemClick(holder);
        }
        convert(holder, getItem(index));
        // BRVAH adds a load-more row after the items and asks for more when that row is bound.
        // This stub adds no such row, so getItemCount never counts one, and the request comes from
        // binding the last data item instead.
        if (index == data().size() - 1) {
            requestMore(holder.itemView);
        }
    }

    // ---- more items ----

    /** Asks the load-more listener for the next page once the last item is shown. */
    private void requestMore(View itemView) {
        if (!loadMoreEnabled || loading || loadMoreEnded || loadMoreListener == null) {
            return;
        }
        loading = true;
        final RequestLoadMoreListener listener = loadMoreListener;
        itemView.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        });
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setLoadMore(listener, recyclerView);
    }

    private void setLoadMore(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = listener != null;
        loading = false;
        loadMoreEnded = false;
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        // Only the flag changes. BRVAH also inserts or removes its load-more row here.
        loadMoreEnabled = enable;
    }

    /** loadMoreComplete: the page asked for has arrived; the next one may be asked for. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** There are no more pages: ask no more until new data is set. */
    public void loadMoreEnd(boolean gone) {
        // The gone argument is ignored. BRVAH shows an end-of-list row unless gone is true, but
        // this stub shows no row either way and only stops further requests.
        loading = false;
        loadMoreEnded = true;
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** The view with viewId in the row at the adapter position, or null while that row is not laid out. */
    public View getViewByPosition(int position, int viewId) {
        // With no RecyclerView bound, this stub gives null, where BRVAH throws because no
        // RecyclerView has been bound first.
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.itemView.findViewById(viewId);
    }

    // ---- span sizes ----

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW) {
                        return grid.getSpanCount();
                    }
                    int index = position - getHeaderLayoutCount();
                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(grid, index);
                    }
                    return 1;
                }
            });
        }
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
    }

    // ---- clicks ----

    private void bindItemClick(final K holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
    }

    void onChildClick(View view, int position) {
        if (itemChildClickListener != null) {
            itemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }
}
