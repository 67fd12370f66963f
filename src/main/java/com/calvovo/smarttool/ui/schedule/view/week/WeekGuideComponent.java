/*
 * Describes one guide-overlay step for the guide library. It inflates guide_component_week with no
 * parent and returns a fixed anchor, fit position and x/y offsets, which the library uses to place
 * that view relative to the highlighted target.
 */
package com.calvovo.smarttool.ui.schedule.view.week;

import android.view.LayoutInflater;
import android.view.View;

import com.calvovo.smarttool.R;

public class WeekGuideComponent implements com.blog.www.guideview.Component {
    @Override
    public View getView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.guide_component_week,null);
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
