// Stand-in for BaseRecyclerViewAdapterHelper 2.x: animation.SlideInRightAnimation under its shrunk
// name a.f (not served by any registry): the animators that slide an item view in from the right.
package com.chad.library.adapter.base.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class f {
    public Animator[] a(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0)};
    }
}
