/*
 * Defines one step of the guideview overlay for the bill screen: the view to inflate and placement
 * values, all of them constant.
 */
package com.calvovo.smarttool.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.Component;
import com.calvovo.smarttool.R;

/**
 * Supplies the bill guide layout and the fixed values 4, 32, 0 and 20 through getAnchor() to
 * getYOffset().
 */
public class BillGuideComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // With a null parent, no container supplies layout parameters for the root, and the view
        // comes back unattached.
        return inflater.inflate(R.layout.guide_component_bill_main, null);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 20;
    }
}
