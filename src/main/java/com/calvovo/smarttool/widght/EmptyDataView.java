/*
 * A FrameLayout that inflates has_finish_layout into itself in its constructor and lets callers
 * attach a click listener to its empty_linear child.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvovo.smarttool.R;

public class EmptyDataView extends FrameLayout implements NestedScrollingChild {

    private LinearLayout emptyLinear;
    private Context context;

    public EmptyDataView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyDataView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // With this as the root, the layout is attached here and the returned view is this frame,
        // so the lookup searches the inflated children.
        View view = inflate(context, R.layout.has_finish_layout, this);
        emptyLinear = (LinearLayout) view.findViewById(R.id.empty_linear);
    }

    public void setEmptyClickListener(OnClickListener listener) {
        // The listener goes on the inner empty_linear, not on this view, so only taps on that
        // child trigger it.
        emptyLinear.setOnClickListener(listener);
    }


}
