/*
 * Binds GameBean items into GameViewHolder rows: each new holder receives the constructor's click
 * listener, and binding casts the item at a position to GameBean and passes it with the whole
 * list.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.view.ViewGroup;

import com.calvovo.smarttool.model.GameBean;

public class GameAdapter extends com.calvovo.library.practicalrecyclerview.AbstractAdapter {

    private com.calvovo.library.practicalrecyclerview.AbstractViewHolder.OnItemClickListener listener;

    @Override
    protected void onBindHolder(com.calvovo.library.practicalrecyclerview.AbstractViewHolder holder, int position) {
        bindGame((GameViewHolder) holder, position);
    }

    @Override
    protected com.calvovo.library.practicalrecyclerview.AbstractViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createGameHolder(parent, viewType);
    }

    public GameAdapter(com.calvovo.library.practicalrecyclerview.AbstractViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    protected GameViewHolder createGameHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(parent, listener);
    }

    protected void bindGame(GameViewHolder holder, int position) {
        // The holder picks its icon and label from the position, so reordering the data changes
        // only which GameBean a tile's click reports.
        holder.setData(getData(), (GameBean) getItem(position), position);
    }
}
