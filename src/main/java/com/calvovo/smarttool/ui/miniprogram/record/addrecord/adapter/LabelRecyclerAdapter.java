/*
 * Binds label beans to LabelViewHolder rows in a RecyclerView built on the library's
 * AbstractAdapter. The base class calls onCreateHolder and onBindHolder, which delegate to the
 * protected createLabelHolder and bindLabel so subclasses can override those hooks. One click
 * listener, given at construction, is handed to every holder.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.AbstractAdapter;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.model.MyLabelBean;

public class LabelRecyclerAdapter extends AbstractAdapter {

    private View.OnClickListener clickListener;

    public LabelRecyclerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected LabelViewHolder createLabelHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder(parent, clickListener);
    }

    protected void bindLabel(LabelViewHolder vh, int position) {
        // Items must be MyLabelBean or the cast fails. The position is passed along so the holder
        // can tag the row with it.
        vh.setData(getData(), (MyLabelBean) getItem(position), position);
    }

    @Override
    protected void onBindHolder(AbstractViewHolder holder, int position) {
        bindLabel((LabelViewHolder) holder, position);
    }

    @Override
    protected AbstractViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createLabelHolder(parent, viewType);
    }
}
