// Stand-in for CircularReveal: animation.ViewAnimationUtils under its shrunk name a.b_2 (not
// served by any registry). The work is in io.codetail.animation.ViewAnimationUtils.
package io.codetail.a;

import android.animation.Animator;
import android.view.View;

import io.codetail.animation.ViewAnimationUtils;

public final class b_2 {
    private b_2() {
    }

    public static Animator a(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
