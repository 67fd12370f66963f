// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
// not served by any registry. Written from the app's calls: binds each item of its list to a view
// inflated from the layout (convert, called a in the shrunk build), holds header, footer and empty
// views, reports item and child clicks and asks for more on reaching the end. The shrunk member
// and nested-type names the app calls (u = getData, a(List) = setNewData, l = getItem, c =
// OnItemClickListener, a/a_2 = OnItemChildClickListener, ...) sit beside the real ones.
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

    /** The context of the RecyclerView, set once it makes holders (p_2 in the shrunk build). */
    protected Context mContext;
    protected Context p_2;
    /** The item layout (mLayoutResId, shrunk q). */
    protected int q;
    /** The items, under the real name and the shrunk one; whichever was assigned last counts. */
    protected List<T> mData;
    protected List<T> s_2;
    private List<T> current;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private Object itemClickListener;
    private Object itemChildClickListener;
    private Object loadMoreListener;
    private Object spanSizeLookup;
    private boolean loadMoreEnabled;
    private boolean loading;
    private boolean loadMoreEnded;
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();
    private RecyclerView recyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        setList(data == null ? new ArrayList<T>() : data);
        if (layoutResId != 0) {
            this.q = layoutResId;
        }
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** Binds one item; the shrunk build named it a. Overriding either one is enough. */
    protected void convert(K helper, T item) {
        a(helper, item);
    }

    protected void a(K helper, T item) {
    }

    // ---- data ----

    private void setList(List<T> list) {
        current = mData = s_2 = list;
    }

    private List<T> data() {
        if (mData != current) {
            setList(mData);
        } else if (s_2 != current) {
            setList(s_2);
        }
        return current;
    }

    public List<T> getData() {
        return data();
    }

    public List<T> u() {
        return getData();
    }

    public T getItem(int position) {
        List<T> data = data();
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public T l(int position) {
        return getItem(position);
    }

    public void setNewData(List<T> data) {
        setList(data == null ? new ArrayList<T>() : data);
        loading = false;
        loadMoreEnded = false;
        notifyDataSetChanged();
    }

    public void a(List<T> data) {
        setNewData(data);
    }

    public void addData(T item) {
        data().add(item);
        loading = false;
        notifyItemInserted(data().size() - 1 + x());
        compatibilityDataSizeChanged(1);
    }

    public void a(T item) {
        addData(item);
    }

    public void addData(int position, T item) {
        data().add(position, item);
        loading = false;
        notifyItemInserted(position + x());
    }

    public void c(int position, T item) {
        addData(position, item);
    }

    public void addData(Collection<? extends T> items) {
        data().addAll(items);
        loading = false;
        notifyItemRangeInserted(data().size() - items.size() + x(), items.size());
        compatibilityDataSizeChanged(items.size());
    }

    /** As BRVAH: rows added to an empty list replace the empty view, so every row is redrawn. */
    private void compatibilityDataSizeChanged(int size) {
        if (data().size() == size) {
            notifyDataSetChanged();
        }
    }

    /** addData(items): the app's load-more pages and its clear-then-add lists call it so. */
    public void a(Collection<? extends T> items) {
        addData(items);
    }

    /** addData(position, items). */
    public void a(int position, Collection<? extends T> items) {
        data().addAll(position, items);
        loading = false;
        notifyItemRangeInserted(position + x(), items.size());
    }

    /** setData: replaces the item at position. */
    public void d(int position, T item) {
        data().set(position, item);
        notifyItemChanged(position + x());
    }

    public void remove(int position) {
        data().remove(position);
        int internal = position + x();
        notifyItemRemoved(internal);
        notifyItemRangeChanged(internal, data().size() - position);
    }

    /** notifyItemRemoved: the row at position is gone (the caller removed its item). */
    public void e(int position) {
        notifyItemRemoved(position);
    }

    public void k(int position) {
        remove(position);
    }

    /** RecyclerView.Adapter members under their shrunk names. */
    public int b_() {
        return getItemCount();
    }

    public void d_(int position) {
        notifyItemChanged(position);
    }

    public void e_() {
        notifyDataSetChanged();
    }

    public void a(int start, int count) {
        notifyItemRangeChanged(start, count);
    }

    public void b(int from, int to) {
        notifyItemMoved(from, to);
    }

    public void c(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    public void d(int start, int count) {
        notifyItemRangeRemoved(start, count);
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
            notifyItemChanged(position + x());
            return 0;
        }
        data().addAll(position + 1, (Collection<? extends T>) subItems);
        notifyItemChanged(position + x());
        notifyItemRangeInserted(position + 1 + x(), subItems.size());
        return subItems.size();
    }

    public int expand(int position) {
        return expand(position, true);
    }

    public int r(int position) {
        return expand(position);
    }

    /** Takes the shown sub-items (and theirs) of the item at position out of the list. */
    public int collapse(int position, boolean animate) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || !((IExpandable) item).isExpanded()) {
            return 0;
        }
        int removed = removeSubItems(position, (IExpandable) item);
        ((IExpandable) item).setExpanded(false);
        notifyItemChanged(position + x());
        if (removed > 0) {
            notifyItemRangeRemoved(position + 1 + x(), removed);
        }
        return removed;
    }

    public int collapse(int position) {
        return collapse(position, true);
    }

    public int s(int position) {
        return collapse(position);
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

    /** getHeaderLayoutCount. */
    public int x() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int y() {
        return getFooterLayoutCount();
    }

    private static LinearLayout holderLayout(View child) {
        LinearLayout layout = new LinearLayout(child.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** addHeaderView. */
    public void b(View header) {
        if (headerLayout == null) {
            headerLayout = holderLayout(header);
        }
        headerLayout.addView(detach(header));
        notifyDataSetChanged();
    }

    /** setHeaderView: the only header from now on. */
    public void c(View header) {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
        }
        b(header);
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = holderLayout(footer);
        }
        footerLayout.addView(detach(footer));
        notifyDataSetChanged();
    }

    public void d(View footer) {
        addFooterView(footer);
    }

    /** setFooterView: the only footer from now on. */
    public void e(View footer) {
        if (footerLayout != null) {
            footerLayout.removeAllViews();
        }
        d(footer);
    }

    public void removeFooterView(View footer) {
        if (footerLayout != null) {
            footerLayout.removeView(footer);
            notifyDataSetChanged();
        }
    }

    public void g(View footer) {
        removeFooterView(footer);
    }

    /** removeAllFooterView. */
    public void H() {
        if (footerLayout != null) {
            footerLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    /** setEmptyView: shown instead of the items while the list is empty. */
    public void h(View emptyView) {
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
        h(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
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

    public void c(RecyclerView recyclerView) {
        bindToRecyclerView(recyclerView);
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return 1;
        }
        return x() + data().size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) {
            return EMPTY_VIEW;
        }
        int headers = x();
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
        mContext = p_2 = parent.getContext();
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
        return createBaseViewHolder(parent, q);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Makes a holder of the class the subclass names as K (a d_2 where it names BaseViewHolder). */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = holderClass();
        if (holderClass != null && holderClass != BaseViewHolder.class && holderClass != d_2.class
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
        return (K) new d_2(view);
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
        int index = position - x();
        if (itemClickListener != null) {
            bindItemClick(holder);
        }
        convert(holder, getItem(index));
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
        final Object listener = loadMoreListener;
        itemView.post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof RequestLoadMoreListener) {
                    ((RequestLoadMoreListener) listener).onLoadMoreRequested();
                } else {
                    ((e) listener).a();
                }
            }
        });
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setLoadMore(listener, recyclerView);
    }

    public void a(e listener, RecyclerView recyclerView) {
        setLoadMore(listener, recyclerView);
    }

    public void a(e listener) {
        setLoadMore(listener, null);
    }

    private void setLoadMore(Object listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = listener != null;
        loading = false;
        loadMoreEnded = false;
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
        }
    }

    /** setEnableLoadMore. */
    public void f(boolean enable) {
        loadMoreEnabled = enable;
    }

    /** loadMoreComplete: the page asked for has arrived; the next one may be asked for. */
    public void r() {
        loading = false;
    }

    /** There are no more pages: ask no more until new data is set. */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        loadMoreEnded = true;
    }

    public void e(boolean gone) {
        loadMoreEnd(gone);
    }

    public void q() {
        loadMoreEnd(false);
    }

    /** The view with viewId in the row at the adapter position, or null while that row is not laid out. */
    public View getViewByPosition(int position, int viewId) {
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.itemView.findViewById(viewId);
    }

    public View f(int position, int viewId) {
        return getViewByPosition(position, viewId);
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
                    int index = position - x();
                    if (spanSizeLookup instanceof SpanSizeLookup) {
                        return ((SpanSizeLookup) spanSizeLookup).getSpanSize(grid, index);
                    }
                    if (spanSizeLookup instanceof f) {
                        return ((f) spanSizeLookup).a(grid, index);
                    }
                    return 1;
                }
            });
        }
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
    }

    public void a(f lookup) {
        spanSizeLookup = lookup;
    }

    // ---- clicks ----

    private void bindItemClick(final K holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition() - x();
                if (itemClickListener instanceof OnItemClickListener) {
                    ((OnItemClickListener) itemClickListener).onItemClick(BaseQuickAdapter.this, v, position);
                } else if (itemClickListener instanceof c) {
                    ((c) itemClickListener).a(BaseQuickAdapter.this, v, position);
                }
            }
        });
    }

    void onChildClick(View view, int position) {
        if (itemChildClickListener instanceof OnItemChildClickListener) {
            ((OnItemChildClickListener) itemChildClickListener).onItemChildClick(this, view, position);
        } else if (itemChildClickListener instanceof a_2) {
            ((a_2) itemChildClickListener).a(this, view, position);
        } else if (itemChildClickListener instanceof a) {
            ((a) itemChildClickListener).a(this, view, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void a(c listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    public void a(a_2 listener) {
        itemChildClickListener = listener;
    }

    public void a(a listener) {
        itemChildClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** OnItemClickListener under its shrunk name. */
    public interface c {
        void a(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** OnItemChildClickListener under its shrunk names (a, a_2). */
    public interface a {
        void a(BaseQuickAdapter adapter, View view, int position);
    }

    public interface a_2 {
        void a(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** RequestLoadMoreListener under its shrunk name. */
    public interface e {
        void a();
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    /** SpanSizeLookup under its shrunk name. */
    public interface f {
        int a(GridLayoutManager gridLayoutManager, int position);
    }
}
