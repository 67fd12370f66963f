/*
 * Base holder for a tree row. Subclasses bind a TreeNode to the view and may route clicks through
 * bindDelayClick, which blocks repeated taps for one second.
 */
package com.calvovo.smarttool.widght.tree;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 类的功能描述 : 节点的VH，实现类需要维护数据于UI的绑定
 */
public abstract class TreeViewHolder<T> extends RecyclerView.ViewHolder {

    public TreeAdapterContract adapter;
    public OnDelayClickListener clickListener;

    public interface OnDelayClickListener {
        void onDelayClick();
    }

    public TreeViewHolder(TreeAdapterContract adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    /**
     * Called by TreeAdapter on each bind with the node shown at that row.
     */
    public abstract void bind(TreeNode<T> node);

    /**
     * 延时1s才能重新点击响应
     *
     * @param view
     */
    public void bindDelayClick(final View view) {
        // adapter must be a TreeAdapter for this cast; when its click flag is off, no handler is
        // set.
        if (((TreeAdapter) adapter).isClickEnabled()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The listener is read at click time, so it may be set after bindDelayClick;
                    // without one, a click does nothing.
                    if (clickListener != null) {
                        v.setEnabled(false);
                        clickListener.onDelayClick();
                        // The view is re-enabled 1000 ms later, so taps in between reach a
                        // disabled view.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 1000);
                    }
                }
            });
        }
    }

    public void setClickListener(OnDelayClickListener clickListener){
        this.clickListener=clickListener;
    }
}
