// Stand-in for the contrarywind WheelView library (com.contrarywind.adapter.WheelAdapter, under
// its shrunk name a.a_2), not served by any registry: the items a picker wheel shows.
package com.contrarywind.a;

public interface a_2<T> {
    /** The number of items (getItemsCount). */
    int b();

    /** The item at index (getItem). */
    Object a(int index);

    /** The index of an item, or -1 (indexOf). */
    int a(Object item);
}
