/*
 * Feeds labels into rows built by LabelViewHolder and also serves as the swipe adapter for the
 * SwipeLayout library. Each row receives the whole list, the label, its position and the two
 * listeners given to the constructor. Every swipe method passes straight through to one
 * SwipeItemRecyclerMangerImpl, which tracks which rows are open.
 */
package com.calvovo.smarttool.ui.miniprogram.record.labelmanager.adapter;

import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.calvovo.library.practicalrecyclerview.AbstractAdapter;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.utils.OnRecyclerItemClickListener;

import java.util.List;

/**
 * 我的标签adapter
 */
public class LabelAdapter extends AbstractAdapter<MyLabelBean, LabelViewHolder> implements com.daimajia.swipe.interfaces.SwipeAdapterInterface, com.daimajia.swipe.interfaces.SwipeItemMangerInterface {
    { 
        // An instance initializer, so the swipe manager exists before the constructor body runs;
        // it is handed this adapter.
        swipeManager = new com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl(this);
    }
    private AbstractViewHolder.OnItemClickListener listener;
    private OnRecyclerItemClickListener itemListener;
    public com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl swipeManager;

    public LabelAdapter(AbstractViewHolder.OnItemClickListener listener, OnRecyclerItemClickListener itemListener) {
        this.listener = listener;
        this.itemListener = itemListener;
    }

    @Override
    protected LabelViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder(parent, listener, itemListener);
    }

    @Override
    protected void onBindHolder(LabelViewHolder holder, int position) {
        // The whole list is passed so the holder can tell the first and last rows apart when
        // choosing backgrounds.
        holder.setData(getData(), getItem(position), position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return position;
    }

    @Override
    public void openItem(int position) {
        swipeManager.openItem(position);

    }

    @Override
    public void closeItem(int position) {
        swipeManager.closeItem(position);
    }

    /**
     * Closes every open row except the given layout.
     */
    @Override
    public void closeAllExcept(SwipeLayout swipe_layout) {
        swipeManager.closeAllExcept(swipe_layout);
    }

    @Override
    public void closeAllItems() {
        swipeManager.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return swipeManager.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return swipeManager.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout swipe_layout) {
        swipeManager.removeShownLayouts(swipe_layout);

    }

    @Override
    public boolean isOpen(int position) {
        return swipeManager.isOpen(position);

    }

    /**
     * The mode decides whether one row or several rows may stay open at once.
     */
    @Override
    public com.daimajia.swipe.util.Attributes.Mode getMode() {
        return swipeManager.getMode();

    }

    @Override
    public void setMode(com.daimajia.swipe.util.Attributes.Mode swipMode) {
        swipeManager.setMode(swipMode);

    }
}
