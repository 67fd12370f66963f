// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseViewHolder),
// not served by any registry. Written from the app's calls; the shrunk names it was called by
// (g = getView, a = setText, d = addOnClickListener, ...) sit beside the real ones.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    /** itemView under its shrunk name. */
    public final View a;
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
        a = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T g(int viewId) {
        return getView(viewId);
    }

    /** getConvertView. */
    public View D() {
        return itemView;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder a(int viewId, CharSequence value) {
        return setText(viewId, value);
    }

    /** setImageResource. */
    public BaseViewHolder c(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** setBackgroundRes. */
    public BaseViewHolder e(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /** setBackgroundColor. */
    public BaseViewHolder d(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /** setTextColor. */
    public BaseViewHolder f(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /** setGone: shown, or GONE. */
    public BaseViewHolder b(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** setVisible: shown, or INVISIBLE (keeps its space). */
    public BaseViewHolder c(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder a(int viewId, View.OnClickListener listener) {
        return setOnClickListener(viewId, listener);
    }

    public BaseViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        getView(viewId).setOnTouchListener(listener);
        return this;
    }

    /** A click on this child is reported to the adapter's item-child-click listener. */
    public BaseViewHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.onChildClick(v, getLayoutPosition() - adapter.x());
                    }
                }
            });
        }
        return this;
    }

    public BaseViewHolder d(int viewId) {
        return addOnClickListener(viewId);
    }

    /** RecyclerView.ViewHolder members under their shrunk names. */
    public int f() {
        return getAdapterPosition();
    }

    public int e() {
        return getLayoutPosition();
    }

    public int i() {
        return getItemViewType();
    }

    public void a(boolean recyclable) {
        setIsRecyclable(recyclable);
    }
}
