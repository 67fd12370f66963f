// Stand-in for BaseRecyclerViewAdapterHelper 2.x: BaseViewHolder under its shrunk name d_2
// (not served by any registry). All the work is in BaseViewHolder.
package com.chad.library.adapter.base;

import android.view.View;

public class d_2 extends BaseViewHolder {
    public d_2(View view) {
        super(view);
    }
}
