// Stand-in for BaseRecyclerViewAdapterHelper 2.x: BaseQuickAdapter under its shrunk name b_2
// (not served by any registry). All the work is in BaseQuickAdapter.
package com.chad.library.adapter.base;

import java.util.List;

public abstract class b_2<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public b_2(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public b_2(int layoutResId) {
        super(layoutResId);
    }

    public b_2(List<T> data) {
        super(data);
    }
}
