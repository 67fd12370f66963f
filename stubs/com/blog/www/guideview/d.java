// Stand-in for GuideView (com.blog.www.guideview.Component, shrunk d), not served by any registry:
// a view shown beside the highlighted target. a(inflater) = the view, a() = the side of the target
// it goes on (1 left, 2 above, 3 right, 4 below, 5 over it), b() = its alignment along that side
// (16 start, 32 end, 48 centre), c()/d() = x/y offsets in dp.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface d {
    View a(LayoutInflater inflater);

    int a();

    int b();

    int c();

    int d();
}
