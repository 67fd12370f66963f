// Stand-in for GuideView (com.blog.www.guideview.Component), not served by any registry: a view
// shown beside the highlighted target. getAnchor() = the side of the target it goes on (1 left,
// 2 above, 3 right, 4 below, 5 over it), getFitPosition() = its alignment along that side (16 start,
// 32 end, 48 centre), getXOffset()/getYOffset() = offsets in dp.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
