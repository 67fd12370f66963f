// Stand-in for BaseRecyclerViewAdapterHelper 2.x: listener.OnItemDragListener under its shrunk
// name d.d (not served by any registry): told when an item drag starts, moves and ends.
package com.chad.library.adapter.base.d;

import android.support.v7.widget.RecyclerView;

public interface d {
    void a(RecyclerView.ViewHolder viewHolder, int pos);

    void a(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void b(RecyclerView.ViewHolder viewHolder, int pos);
}
