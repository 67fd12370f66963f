/*
 * Feeds track rows to the recycler view: each row gets a TrackViewHolder carrying the click
 * listener given to the constructor, and binding hands the holder the full data list, the row's
 * item and its position.
 */
package com.calvovo.smarttool.ui.timehepler.location;

import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.AbstractAdapter;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.model.TrackListBean;

public class TrackAdapter extends AbstractAdapter{
    private AbstractViewHolder.OnItemClickListener itemClickListener;
    public TrackAdapter(AbstractViewHolder.OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected AbstractViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    protected void onBindHolder(AbstractViewHolder holder, int position) {
        // The cast matches createItemHolder, which builds only TrackViewHolder instances.
        bindItem((TrackViewHolder) holder,position);
    }

    protected TrackViewHolder createItemHolder(ViewGroup parent,int viewType){
        return new TrackViewHolder(parent,itemClickListener);
    }
    protected void bindItem(TrackViewHolder holder,int position){

        // Every item must be a TrackListBean, or this cast throws ClassCastException.
        holder.setData(getData(),(TrackListBean) getItem(position),position);
    }
}
