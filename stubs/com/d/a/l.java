// Stand-in for NineOldAndroids' ObjectAnimator under its shrunk name com.d.a.l: holds the real
// com.nineoldandroids.animation.ObjectAnimator.
package com.d.a;

import com.nineoldandroids.animation.ObjectAnimator;

public final class l extends q {

    private l(ObjectAnimator real) {
        super(real);
    }

    /** ofFloat */
    public static l a(Object target, String propertyName, float... values) {
        return new l(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    /** setDuration */
    public l e_(long duration) {
        real.setDuration(duration);
        return this;
    }
}
