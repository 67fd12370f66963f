// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.MultiItemEntity),
// not served by any registry: an item that tells its view type (also named c.c and c.MultiItemEntity).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity extends com.chad.library.adapter.base.c.c {
}
