package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvovo.smarttool.widght.adapter.ImportantLevelViewAdapter;

/**
 * The importance picker: a row with one view of the adapter per importance level.
 */
public class ImportantLevelPickerView extends LinearLayout {

    public ImportantLevelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ImportantLevelViewAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
