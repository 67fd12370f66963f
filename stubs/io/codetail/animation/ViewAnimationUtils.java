// Stand-in for CircularReveal (io.codetail.animation.ViewAnimationUtils), not served by any
// registry: a circular reveal or hide of a view, as an Animator of the radius that clips the view
// when its parent is a RevealFrameLayout.
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import io.codetail.widget.RevealFrameLayout;

public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(final View view, final int centerX, final int centerY, float startRadius, float endRadius) {
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        if (view.getParent() instanceof RevealFrameLayout) {
            final RevealFrameLayout parent = (RevealFrameLayout) view.getParent();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    parent.reveal(view, centerX, centerY, (Float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    parent.reveal(null, 0, 0, 0);
                }
            });
        }
        return animator;
    }
}
