// Stand-in for Android-PickerView (com.bigkoo.pickerview.adapter.ArrayWheelAdapter, also named
// a.a_2 in the shrunk build), not served by any registry: a wheel's items taken from a list.
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements com.contrarywind.a.a_2<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int b() {
        return items.size();
    }

    @Override
    public Object a(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }

    @Override
    public int a(Object item) {
        return items.indexOf(item);
    }

    /** All the items. */
    public List<T> a() {
        return items;
    }

    /** The item at index, typed. */
    @SuppressWarnings("unchecked")
    public T b(int index) {
        return (T) a(index);
    }
}
