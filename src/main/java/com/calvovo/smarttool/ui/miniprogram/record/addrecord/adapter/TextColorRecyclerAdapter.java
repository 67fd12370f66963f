/*
 * Binds RecordTextAdapterBean color swatches to TextColorViewHolder cells in a RecyclerView. The
 * library AbstractAdapter calls onCreateHolder and onBindHolder, which forward to
 * createColorHolder and bindColor. The click listener given at construction is shared by every
 * cell and attached to each unselected swatch.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.AbstractAdapter;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.model.RecordTextAdapterBean;

public class TextColorRecyclerAdapter extends AbstractAdapter {
    private View.OnClickListener clickListener;

    public TextColorRecyclerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected TextColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
        return new TextColorViewHolder(parent, clickListener);
    }

    protected void bindColor(TextColorViewHolder vh, int position) {
        vh.setData(getData(), (RecordTextAdapterBean) getItem(position), position);
    }

    @Override
    protected void onBindHolder(AbstractViewHolder holder, int position) {
        // The cast holds because onCreateHolder only creates TextColorViewHolder.
        bindColor((TextColorViewHolder) holder, position);
    }

    @Override
    protected AbstractViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createColorHolder(parent, viewType);
    }

}
