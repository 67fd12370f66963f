/*
 * Page transformer that sets every page's horizontal scale to 0.999 whatever its position, shared
 * through one static instance.
 */
package com.calvovo.smarttool.widght;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public final static ViewPager.PageTransformer instance = new ScalePageTransformer();


    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
