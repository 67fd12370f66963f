/*
 * Builds a category grid from an adapter: a tips header, then rows of three adapter views with
 * equal widths in a row and equal heights across rows. Setting the adapter runs the build at once.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.widght.adapter.CategoryPickerAdapter;

public class CategoryPickerView extends LinearLayout {

    private CategoryPickerAdapter adapter;
    public CategoryPickerView(Context context) {
        this(context,null);
    }

    public CategoryPickerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CategoryPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void populateItems() {
        if (adapter != null) {
            // With this as the root, inflate returns this view, so the lookup searches the whole
            // picker.
            View picker = inflate(getContext(), R.layout.item_tips,this);
            ((TextView)picker.findViewById(R.id.tv_picker_tips)).setText("选择类别");
            LinearLayout horizontalLayout = null;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                View item = adapter.getView(i);
                LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                item.setLayoutParams(layoutParams);
                // Rows start at indices 0, 3, 6 and so on; seven items give rows of 3, 3 and 1,
                // and the lone last item, as its row's only weighted child, fills it.
                if (i % 3 == 0) {
                    horizontalLayout = new LinearLayout(getContext());
                    LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                    linearParams.weight = 1;
                    horizontalLayout.setLayoutParams(linearParams);
                    horizontalLayout.setOrientation(HORIZONTAL);
                    addView(horizontalLayout);
                }
                if (horizontalLayout!=null){
                    horizontalLayout.addView(item);
                }
            }
        }
        invalidate();
    }

    public void setAdapter(CategoryPickerAdapter adapter) {
        this.adapter = adapter;
        // Earlier children are kept, so each call appends another header and rows.
        populateItems();
    }
}
