package com.calvovo.library.practicalrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items; subclasses create and bind the holders. An item that is an
 * ItemType gives its row's view type.
 */
public abstract class AbstractAdapter<T, VH extends AbstractViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> data = new ArrayList<>();

    protected abstract VH onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHolder(VH holder, int position);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        onBindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = data.get(position);
        return item instanceof ItemType ? ((ItemType) item).itemType() : 0;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Replaces the items. */
    public void setData(Collection<? extends T> items) {
        data.clear();
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    /** Appends items and shows them. */
    public void addAll(Collection<? extends T> items) {
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    /** Appends one item and shows it. */
    public void addItem(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    /** Removes all items; the caller notifies. */
    public void clear() {
        data.clear();
    }
}
