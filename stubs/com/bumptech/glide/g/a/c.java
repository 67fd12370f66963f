// Stand-in for the shrunk name of com.bumptech.glide.request.transition.Transition (Glide 4.8.0):
// what a shrunk-named target receives beside the resource; holds the real transition.
package com.bumptech.glide.g.a;

import com.bumptech.glide.request.transition.Transition;

public final class c<R> {
    public final Transition<? super R> x;

    public c(Transition<? super R> x) {
        this.x = x;
    }
}
