/*
 * Builds a filter tab in code: a large count on top, the FilterMode label below it and a thin
 * indicator bar under both. The count starts at "0" and is replaced through setCountText.
 * PlanFilterView toggles the bar with showIndicator and hideIndicator, and reads it back with
 * isIndicatorShown to tell which tab is active.
 */
package com.calvovo.smarttool.ui.plan.main.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.constant.FilterMode;

public class BottomLableView extends LinearLayout {

    private View indicatorView;
    private TextView countView;
    /**
     * Field initializers run after the LinearLayout constructor returns, so getResources is ready
     * for dpToPx here.
     */
    private int paddingPx = dpToPx(2);

    private BottomLableView(Context context) {
        super(context);

    }

    public BottomLableView(Context context, FilterMode filterMode) {
        super(context);
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initViews(filterMode);
    }

    private void initViews(FilterMode mode) {
        countView = new TextView(getContext());
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        countView.getPaint().setFakeBoldText(true);
        // The count color comes from the mode, so each mode used here must carry a valid color
        // resource id.
        countView.setTextColor(getResources().getColor(mode.getCountTextColor()));
        countView.setText("0");
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(countView, countParams);
        TextView labelView = new TextView(getContext());
        labelView.setText(mode.getFilterStr());
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelView.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(5));
        labelView.setTextColor(getResources().getColor(R.color._666666));
        addView(labelView, labelParams);

        indicatorView = new View(getContext());
        LayoutParams indicatorParams = new LayoutParams(dpToPx(20), dpToPx(2));
        indicatorView.setBackgroundColor(getResources().getColor(R.color._CFD1E1));
        addView(indicatorView, indicatorParams);
        // INVISIBLE rather than GONE keeps the bar's 2dp height in the layout, so the tabs do not
        // shift when it appears.
        hideIndicator();
    }

    public void setCountText(String text) {
        countView.setText(text);
    }

    public void showIndicator() {
        if (indicatorView.getVisibility() != VISIBLE) {
            indicatorView.setVisibility(VISIBLE);
        }
    }

    public void hideIndicator() {
        if (indicatorView.getVisibility() == VISIBLE) {
            indicatorView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Truncates toward zero; for example, 2dp at density 2.625 gives 5.25, so 5px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    public boolean isIndicatorShown() {
        return indicatorView.getVisibility() == VISIBLE;
    }
}
