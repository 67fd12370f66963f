package com.calvovo.smarttool.ui.timehepler.location;

import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.a_2;
import com.calvovo.library.practicalrecyclerview.b_2;
import com.calvovo.smarttool.model.TrackListBean;

/**
 * Binds TrackListBean rows to TrackViewHolder and hands every holder the same item click listener.
 */
public class TrackAdapter extends a_2{
    private b_2.a_2 itemClickListener;
    public TrackAdapter(b_2.a_2 itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected b_2 d(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    protected void b(b_2 holder, int position) {
        // The cast holds only because createItemHolder is the sole source of holders.
        bindItem((TrackViewHolder) holder,position);
    }

    protected TrackViewHolder createItemHolder(ViewGroup parent,int viewType){
        return new TrackViewHolder(parent,itemClickListener);
    }
    protected void bindItem(TrackViewHolder holder,int position){

        holder.a(j(),(TrackListBean) f(position),position);
    }
}
