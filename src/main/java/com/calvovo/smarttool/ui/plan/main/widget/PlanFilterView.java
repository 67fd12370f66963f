/*
 * Shows one of two rows of filter tabs, the current-month group or the all-plans group, and
 * reports which filter the user picks. Both groups of BottomLableViews are built once at
 * construction and kept. showCurrentMonthFilters or showAllMonthFilters swaps which group is
 * attached, and nothing is attached until one of them is called. Each tab is tagged with its
 * FilterMode, which the click handler and the count setters read back. Set the listener before
 * calling a show method, or the initial selection of the first tab is not reported.
 */
package com.calvovo.smarttool.ui.plan.main.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.constant.FilterMode;

import java.util.ArrayList;
import java.util.List;

public class PlanFilterView extends LinearLayout {
    /**
     * Built once and reused across switches, so each tab keeps its count text and indicator state
     * while detached.
     */
    private List<BottomLableView> currentMonthItems = new ArrayList<>();
    private List<BottomLableView> allMonthItems = new ArrayList<>();
    private OnFilterCheckListener filterCheckListener;


    public PlanFilterView(Context context) {
        this(context, null);
    }

    public PlanFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.shape_white_fill_180);
        setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));
        // Runs after the field initializers, so both lists exist when they are filled.
        initFilters();
    }

    private void initFilters() {
        buildFilterViews(currentMonthItems, FilterMode.getCurrentMonthMode());
        buildFilterViews(allMonthItems, FilterMode.getAllMonthMode());
    }

    public void showCurrentMonthFilters() {
        showFilters(currentMonthItems);
    }

    public void showAllMonthFilters() {
        showFilters(allMonthItems);
    }

    private void showFilters(List<BottomLableView> list) {
        // Detaches whichever group was shown, so the two groups never appear together.
        removeAllViews();
        for (BottomLableView item : list) {
            // Zero width with weight 1 splits the row evenly among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            addView(item, params);
        }
        // The first tab, for example CURRENT_MONTH with id "0", is marked and reported as the
        // default pick. An empty list reports nothing.
        if (list.size() > 0) {
            BottomLableView item = list.get(0);
            item.showIndicator();
            if (filterCheckListener != null) {
                filterCheckListener.onFilterChecked(item, ((FilterMode) item.getTag()).getFilterID());

            }
        }
    }

    public void setCurrentMonthCounts(String monthCount, String unfinishedCount, String finishedCount) {
        for (BottomLableView filterView : currentMonthItems) {
            // Relies on buildFilterViews having tagged each tab with its FilterMode; any other tag
            // would fail this cast.
            FilterMode filterMode = (FilterMode) filterView.getTag();
            switch (filterMode) {
                case CURRENT_MONTH:
                    filterView.setCountText(monthCount);
                    break;
                case UN_FINISH:
                    filterView.setCountText(unfinishedCount);
                    break;
                case FINISH:
                    filterView.setCountText(finishedCount);
                    break;
                default:
                    break;
            }
        }

    }

    public void setAllMonthCounts(String allCount, String runningCount, String endCount, String unsetCount) {
        for (BottomLableView filterView : allMonthItems) {
            FilterMode filterMode = (FilterMode) filterView.getTag();
            switch (filterMode) {
                case ALL_PLAN:
                    filterView.setCountText(allCount);
                    break;
                case RUNNING:
                    filterView.setCountText(runningCount);
                    break;
                case END:
                    filterView.setCountText(endCount);
                    break;
                case UN_SET:
                    filterView.setCountText(unsetCount);
                    break;
                default:
                    break;
            }
        }

    }

    private void buildFilterViews(List<BottomLableView> list, FilterMode[] modeArr) {
        for (FilterMode mode : modeArr) {
            BottomLableView item = new BottomLableView(getContext(), mode);
            // The rest of this class finds the tab's FilterMode through this tag, so it must not
            // be overwritten elsewhere.
            item.setTag(mode);
            list.add(item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that already shows its indicator does nothing, so a repeat
                    // tap fires no second report.
                    if (!(v instanceof BottomLableView) || !((BottomLableView) v).isIndicatorShown()) {
                        // Only children currently attached are cleared, which means the group on
                        // screen.
                        for (int i = 0; i < getChildCount(); i++) {
                            View child = getChildAt(i);
                            if (child instanceof BottomLableView) {
                                ((BottomLableView) child).hideIndicator();
                            }
                        }
                        if (v instanceof BottomLableView) {
                            BottomLableView view = (BottomLableView) v;
                            view.showIndicator();
                            if (filterCheckListener != null) {
                                String filterId = ((FilterMode) view.getTag()).getFilterID();
                                // Also records the picked filter id as this container's own tag.
                                // In this branch, that happens only when a listener is set.
                                setTag(filterId);
                                filterCheckListener.onFilterChecked(view, filterId);
                            }
                        }
                    }

                }
            });
        }
    }


    public void setOnFilterCheckListener(OnFilterCheckListener checkListener) {
        this.filterCheckListener = checkListener;
    }

    private int dpToPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    public interface OnFilterCheckListener {
        void onFilterChecked(View v, String filterId);
    }
}
