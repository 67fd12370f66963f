// Stand-in for NineOldAndroids' ValueAnimator under its shrunk name com.d.a.q: holds the real
// com.nineoldandroids.animation.ValueAnimator.
package com.d.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ValueAnimator;

public class q extends a_2 {

    q(ValueAnimator real) {
        super(real);
    }

    private ValueAnimator animator() {
        return (ValueAnimator) real;
    }

    /** ofFloat */
    public static q b(float... values) {
        return new q(ValueAnimator.ofFloat(values));
    }

    /** addUpdateListener */
    public void a(final b_2 listener) {
        animator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(q.this);
            }
        });
    }

    /** getAnimatedValue */
    public Object u() {
        return animator().getAnimatedValue();
    }

    /** setDuration */
    public q d(long duration) {
        animator().setDuration(duration);
        return this;
    }

    /** setInterpolator */
    public void a(Interpolator interpolator) {
        animator().setInterpolator(interpolator);
    }

    /** isRunning */
    public boolean f() {
        return real.isRunning();
    }

    /** cancel */
    public void b() {
        real.cancel();
    }

    /** ValueAnimator.AnimatorUpdateListener: a = onAnimationUpdate. */
    public interface b_2 {
        void a(q animation);
    }
}
