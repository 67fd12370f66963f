/*
 * Defines one step of the guideview overlay for the menses screen: the view to inflate and
 * placement values, all of them constant.
 */
package com.calvovo.smarttool.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.Component;
import com.calvovo.smarttool.R;

/**
 * Supplies the menses guide layout and the fixed values 1, 16, 45 and 50 through getAnchor() to
 * getYOffset().
 */
public class MensesGuideComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // With a null parent, no container supplies layout parameters for the root, and the view
        // comes back unattached.
        return inflater.inflate(R.layout.guide_component_menses_main, null);
    }

    @Override
    public int getAnchor() {
        return 1;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return 45;
    }

    @Override
    public int getYOffset() {
        return 50;
    }
}
