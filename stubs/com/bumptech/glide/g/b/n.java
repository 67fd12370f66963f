// Stand-in for the shrunk name of com.bumptech.glide.request.target.ViewTarget (Glide 4.8.0): the real
// target, with onResourceReady under its shrunk name a(resource, transition).
package com.bumptech.glide.g.b;

import android.view.View;

import com.bumptech.glide.g.a.c;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class n<T extends View, Z> extends ViewTarget<T, Z> {
    public n(T view) {
        super(view);
    }

    public abstract void a(Z resource, c<? super Z> transition); // onResourceReady

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        a(resource, new c<Z>(transition));
    }
}
