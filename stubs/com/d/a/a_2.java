// Stand-in for NineOldAndroids' Animator under its shrunk name com.d.a.a_2 (nineoldandroids 2.4.0):
// holds the real com.nineoldandroids.animation.Animator; its listener a_3 is adapted to the real
// AnimatorListener where it is added.
package com.d.a;

import com.nineoldandroids.animation.Animator;

public abstract class a_2 {
    final Animator real;

    a_2(Animator real) {
        this.real = real;
    }

    /** start() */
    public void a() {
        real.start();
    }

    /** addListener() */
    public void a(final a_3 listener) {
        real.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.b(a_2.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.a(a_2.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(a_2.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d(a_2.this);
            }
        });
    }

    /** Animator.AnimatorListener: a = onAnimationEnd, b = onAnimationStart, c = onAnimationCancel, d = onAnimationRepeat. */
    public interface a_3 {
        void a(a_2 animation);

        void b(a_2 animation);

        void c(a_2 animation);

        void d(a_2 animation);
    }
}
