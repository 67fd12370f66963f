// Stand-in for GuideView (com.blog.www.guideview.GuideBuilder, shrunk f), not served by any
// registry: collects the target view, the dimming, the components and the visibility listener,
// and makes the guide (e).
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class f {
    View target;
    int alpha = 150;
    int corner;
    int padding;
    boolean overlayTarget;
    boolean outsideTouchable;
    a_2 listener;
    final List<d> components = new ArrayList<>();

    /** The view to highlight. */
    public f a(View target) {
        this.target = target;
        return this;
    }

    /** Dimming of the rest of the screen, 0-255. */
    public f a(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Corner radius of the highlight, in dp. */
    public f d(int corner) {
        this.corner = corner;
        return this;
    }

    /** Padding of the highlight around the target, in dp. */
    public f i(int padding) {
        this.padding = padding;
        return this;
    }

    /** Whether the dimming also covers the target. */
    public f b(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** Whether touches outside pass through to the screen below. */
    public f c(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public f a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    public f a(d component) {
        components.add(component);
        return this;
    }

    public e a() {
        return new e(this);
    }

    /** Told when the guide is shown (a) and dismissed (b). */
    public interface a_2 {
        void a();

        void b();
    }
}
