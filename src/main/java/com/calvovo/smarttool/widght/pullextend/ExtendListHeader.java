/*
 * Holds a horizontal RecyclerView that fills the width and wraps its height. The list gets a
 * layout manager here but no adapter, so callers set one through getRecyclerView.
 */
package com.calvovo.smarttool.widght.pullextend;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header that pulling the home list down reveals: a horizontal list (the mini programs).
 */
public class ExtendListHeader extends FrameLayout {
    private final RecyclerView recyclerView;

    public ExtendListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // With wrap height, the header's height follows its row content.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
