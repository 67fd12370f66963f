// Stand-in for BaseRecyclerViewAdapterHelper 2.x: entity.MultiItemEntity under its shrunk name
// c.c (not served by any registry). An item that tells its view type.
package com.chad.library.adapter.base.c;

public interface c {
    int getItemType();
}
