// Stand-in for BaseRecyclerViewAdapterHelper 2.x: entity.IExpandable under the package name c
// (not served by any registry).
package com.chad.library.adapter.base.c;

public interface IExpandable<T> extends com.chad.library.adapter.base.entity.IExpandable<T> {
}
