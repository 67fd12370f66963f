// Stand-in for Android-PickerView: listener.OnItemSelectedListener under its shrunk name d.d
// (not served by any registry): told the index a wheel settled on, as a(index).
package com.bigkoo.pickerview.d;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public interface d extends OnItemSelectedListener {
    void a(int index);

    @Override
    default void onItemSelected(int index) {
        a(index);
    }
}
