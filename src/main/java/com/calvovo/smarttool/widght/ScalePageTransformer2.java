/*
 * Scales ViewPager pages by their scroll position, so the centred page is full size and its
 * neighbours shrink to the configured scale. The pivot slides toward the edge nearest the centre,
 * which keeps shrunken neighbours close to the current page.
 */
package com.calvovo.smarttool.widght;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 按页面位置缩放页面的变换器
 */

public class ScalePageTransformer2 extends BasePageTransformer {

    /**
     * Size of the off-screen pages relative to the centred page, where 1 means no shrinking.
     */
    private float scale = 0.75f;

    private static final float DEFAULT_SCALE = 0.75f;

    public ScalePageTransformer2(float scale, ViewPager.PageTransformer delegate) {
        this.scale = scale;
        this.delegate = delegate;
    }

    public ScalePageTransformer2(float scale) {
        this(scale, ScalePageTransformer.instance);
    }

    /**
     * The no-argument constructor keeps the 0.75 default scale and sets no delegate here.
     */
    public ScalePageTransformer2() {
    }

    public ScalePageTransformer2(ViewPager.PageTransformer delegate) {
        this(DEFAULT_SCALE, delegate);
    }

    @Override
    @TargetApi(11)
    public void transformItem(View view, float position) {
        int pageWidth = view.getWidth();
        view.setPivotY(view.getHeight() / 2);
        view.setPivotX(pageWidth / 2);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setPivotX(pageWidth);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as
            // well
            if (position < 0) {
                // For the left page the scale grows linearly from scale at -1 to 1 at 0. With
                // scale 0.75 and position -0.5, the factor is 0.75 + 0.25 × 0.5 = 0.875 and the
                // pivot is at 0.75 of the width, leaning right toward the centre.
                float scaleFactor = scale + (1 - scale) * (1 + position);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (0.5f * position * -1 + 0.5f));
            } else {

                // This mirrors the left side: at position 0.5 the factor is again 0.875 and the
                // pivot is at 0.25 of the width, leaning left; at position 1 the pivot reaches 0.
                float scaleFactor = scale + (1 - scale) * (1 - position);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (0.5f * -position + 0.5f));
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setPivotX(0);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
