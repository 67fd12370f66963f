// Stand-in for Android-PickerView: adapter.ArrayWheelAdapter under its shrunk name a.a_2 (not
// served by any registry). All the work is in ArrayWheelAdapter.
package com.bigkoo.pickerview.a;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import java.util.List;

public class a_2<T> extends ArrayWheelAdapter<T> {
    public a_2(List<T> items) {
        super(items);
    }
}
