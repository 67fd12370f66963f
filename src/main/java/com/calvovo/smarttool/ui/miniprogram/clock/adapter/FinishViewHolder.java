/*
 * Holder for the has_finish_layout row; setData and bindFinishState both leave it as inflated, so
 * the row shows only the layout's own content and ignores the data passed in.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.practicalrecyclerview.ItemType;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ScheduleBeanEmpty;

import java.util.List;

public class FinishViewHolder extends AbstractViewHolder<ScheduleBeanEmpty> {

    private Context context;

    public FinishViewHolder(ViewGroup parent) {
        super(parent, R.layout.has_finish_layout);
        context = parent.getContext();
    }

    @Override
    public void setData(List<ScheduleBeanEmpty> list, ScheduleBeanEmpty item, int position) {

    }

    public void bindFinishState(List<ItemType> list, ScheduleBeanEmpty emptyBean,
                                int position, int finishState) {

    }
}
