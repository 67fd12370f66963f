/*
 * Rebuilds a horizontal row from a list: setOptions drops the old children and appends, in list
 * order, whatever view the factory returns for each index and item.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of option views, one per option, each built by the caller's factory.
 */
public class HorizontalOptionLayout extends LinearLayout {

    public interface ViewFactory<T> {
        /**
         * container is this layout, passed so the factory can inflate with the right parent. The
         * factory must not attach the view itself, because setOptions adds it.
         */
        View createView(ViewGroup container, int position, T data);
    }

    public HorizontalOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public <T> void setOptions(List<T> options, ViewFactory<T> factory) {
        removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            addView(factory.createView(this, i, options.get(i)));
        }
    }
}
