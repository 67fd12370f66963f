// Stand-in for NineOldAndroids' AnimatorSet under its shrunk name com.d.a.d: holds the real
// com.nineoldandroids.animation.AnimatorSet.
package com.d.a;

import com.nineoldandroids.animation.AnimatorSet;

public final class d extends a_2 {

    public d() {
        super(new AnimatorSet());
    }

    /** play */
    public Builder a(a_2 animator) {
        return new Builder(((AnimatorSet) real).play(animator.real));
    }

    /** setDuration */
    public d c(long duration) {
        real.setDuration(duration);
        return this;
    }

    /** AnimatorSet.Builder */
    public static final class Builder {
        private final AnimatorSet.Builder builder;

        Builder(AnimatorSet.Builder builder) {
            this.builder = builder;
        }

        /** with */
        public Builder a(a_2 animator) {
            builder.with(animator.real);
            return this;
        }
    }
}
