// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnItemSelectedListener), not
// served by any registry: told the index a wheel settled on.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
