package com.calvovo.smarttool.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.blog.www.guideview.d;
import com.calvovo.smarttool.R;

/**
 * Supplies the bill guide layout and the fixed values 4, 32, 0 and 20 through a() to d().
 */
public class BillGuideComponent implements d {
    @Override
    public View a(LayoutInflater inflater) {
        // With a null root, the layout_* attributes on the inflated root are not applied.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.guide_component_bill_main, null);
        return layout;
    }

    @Override
    public int a() {
        return 4;
    }

    @Override
    public int b() {
        return 32;
    }

    @Override
    public int c() {
        return 0;
    }

    @Override
    public int d() {
        return 20;
    }
}
