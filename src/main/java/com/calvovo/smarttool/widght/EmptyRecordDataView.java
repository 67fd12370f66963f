/*
 * Inflates an empty-state layout into itself and lets a caller react to taps on part of it. Both
 * shorter constructors pass through to the three-argument one, which stores the context and
 * inflates the layout. As a result the inner linear layout is already found before
 * setEmptyClickListener can be called.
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

public class EmptyRecordDataView extends FrameLayout implements NestedScrollingChild {
    private LinearLayout emptyLinear;
    private Context context;
    public EmptyRecordDataView(@NonNull Context context) {
        this(context,null);
    }

    public EmptyRecordDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EmptyRecordDataView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }
    private void initView() {
        inflate(context, R.layout.empty_layout_record_calender,this);
        emptyLinear=(LinearLayout) findViewById(R.id.empty_linear);
    }

    /**
     * The listener goes on the inflated inner layout rather than on this view, so only taps inside
     * that layout fire it.
     */
    public void setEmptyClickListener(View.OnClickListener listener){
        emptyLinear.setOnClickListener(listener);
    }
}
