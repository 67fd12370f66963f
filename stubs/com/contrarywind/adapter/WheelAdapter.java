// Stand-in for the contrarywind WheelView library (com.contrarywind.adapter.WheelAdapter), not
// served by any registry: the items a picker wheel shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    /** The number of items. */
    int getItemsCount();

    /** The item at index. */
    Object getItem(int index);

    /** The index of an item, or -1. */
    int indexOf(Object item);
}
