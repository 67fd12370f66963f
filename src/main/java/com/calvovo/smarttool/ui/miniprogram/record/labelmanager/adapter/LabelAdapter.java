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
public class LabelAdapter extends AbstractAdapter<MyLabelBean, LabelViewHolder> implements com.daimajia.swipe.c.a_2, com.daimajia.swipe.c.b_2 {
    { 
        // The initializer runs before the constructor body, so swipeManager exists before any
        // holder is created or bound.
        swipeManager = new com.daimajia.swipe.b.c(this);
    }
    private AbstractViewHolder.OnItemClickListener listener;
    private OnRecyclerItemClickListener itemListener;
    public com.daimajia.swipe.b.c swipeManager;

    public LabelAdapter(AbstractViewHolder.OnItemClickListener listener, OnRecyclerItemClickListener itemListener) {
        this.listener = listener;
        this.itemListener = itemListener;
    }

    @Override
    protected LabelViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Every holder gets both listeners: listener for row taps, itemListener for the edit and
        // delete buttons.
        return new LabelViewHolder(parent, listener, itemListener);
    }

    @Override
    protected void onBindHolder(LabelViewHolder t, int position) {
        t.setData(getData(), getItem(position), position);
    }

    @Override
    public int d(int position) {
        // The methods from here down only return the position or pass their arguments to
        // swipeManager unchanged.
        return position;
    }

    @Override
    public void b_(int position) {
        swipeManager.b_(position);

    }

    @Override
    public void b(int position) {
        swipeManager.b(position);
    }

    @Override
    public void a(SwipeLayout swipe_layout) {
        swipeManager.a(swipe_layout);
    }

    @Override
    public void a() {
        swipeManager.a();
    }

    @Override
    public List<Integer> b() {
        return swipeManager.b();
    }

    @Override
    public List<SwipeLayout> c() {
        return swipeManager.c();
    }

    @Override
    public void b(SwipeLayout swipe_layout) {
        swipeManager.b(swipe_layout);

    }

    @Override
    public boolean c(int position) {
        return swipeManager.c(position);

    }

    @Override
    public com.daimajia.swipe.d.a_2.a_3 d() {
        return swipeManager.d();

    }

    @Override
    public void a(com.daimajia.swipe.d.a_2.a_3 swipMode) {
        swipeManager.a(swipMode);

    }
}
