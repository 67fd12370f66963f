// Stand-in for Android-PickerView (com.bigkoo.pickerview.adapter.ArrayWheelAdapter), not served by
// any registry: a wheel's items taken from a list.
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements com.contrarywind.adapter.WheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }

    @Override
    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    /** All the items. */
    public List<T> getItems() {
        return items;
    }
}
