/*
 * Page transformer that first applies a shared delegate, ScalePageTransformer.instance by default,
 * and then the subclass's own transformItem on the same page and position. A subclass can set
 * delegate to null to skip the shared effect.
 */
package com.calvovo.smarttool.widght;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    public static final float HALF_DISTANCE = 0.5F;
    protected ViewPager.PageTransformer delegate;

    public BasePageTransformer() {
        this.delegate = ScalePageTransformer.instance;
    }

    @Override
    @TargetApi(11)
    public void transformPage(View view, float position) {
        // With a null delegate only transformItem runs.
        if (this.delegate != null) {
            this.delegate.transformPage(view, position);
        }

        this.transformItem(view, position);
    }

    protected abstract void transformItem(View view, float position);
}
