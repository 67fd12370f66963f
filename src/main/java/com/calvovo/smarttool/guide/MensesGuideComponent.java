package com.calvovo.smarttool.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.d;
import com.calvovo.smarttool.R;

/**
 * Supplies the menses guide layout and the fixed values 1, 16, 45 and 50 through a() to d().
 */
public class MensesGuideComponent implements d {
    @Override
    public View a(LayoutInflater inflater) {
        View menses = inflater.inflate(R.layout.guide_component_menses_main, null);
        return menses;
    }

    @Override
    public int a() {
        return 1;
    }

    @Override
    public int b() {
        return 16;
    }

    @Override
    public int c() {
        return 45;
    }

    @Override
    public int d() {
        return 50;
    }
}
