// Stand-in for BaseRecyclerViewAdapterHelper 2.x: entity.MultiItemEntity under the package name
// c (not served by any registry).
package com.chad.library.adapter.base.c;

public interface MultiItemEntity extends com.chad.library.adapter.base.entity.MultiItemEntity {
}
