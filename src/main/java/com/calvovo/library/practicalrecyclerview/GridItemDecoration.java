/*
 * Gives every grid cell 4 dp of space on each side, converted to pixels once in the constructor.
 */
package com.calvovo.library.practicalrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvovo.library.util.DensityUtil;

/**
 * Even spacing around the cells of a grid.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridItemDecoration(Context context) {
        space = DensityUtil.dp2px(context, 4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Because every cell pads all four sides, two neighbours end up 8 dp apart while the list
        // edges get 4 dp.
        outRect.set(space, space, space, space);
    }
}
