/*
 * Base class for plan detail screens. It binds the shared views of activity_base_plan_detail and
 * shows an edit button in the title bar. It also provides a pager adapter over pre-built page
 * views. When a page is instantiated, the adapter tags the views inside it with a name plus the
 * page position. updatePlanProgress and updateDakaStats then find one page's views by searching
 * the ViewPager for those tags. Because of this, the page at a given position must already be
 * instantiated before either update method is called for it. Subclasses supply the presenter and
 * fill in the pages.
 */
package com.calvovo.smarttool.ui.plan;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.widght.ContentViewPager;
import com.calvovo.smarttool.widght.FlowIndicator;
import com.calvovo.smarttool.widght.PlanProgressView;
import com.calvovo.smarttool.widght.plan.PlanDetailCalenderView;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 计划详情界面
 */
public abstract class BasePlanDetailActivity<P extends BasePresenter> extends BaseMvpActivity<P> {

    protected FrameLayout container;
    protected   ContentViewPager viewPager;
    protected   FlowIndicator indicator;
    protected   PlanDetailCalenderView calendarView;
    protected RecyclerView planRecycler;
    protected TextView dakaTimeText, dakaRemarkText,allDakaText;
    protected View remarkDivider, emptyView;
    protected EditText remarkEdit;
    protected LinearLayout labelLayout;
    /**
     * This starts as null, and nothing in this class assigns it.
     */
    protected DateTime currentDate = null;


    @Override
    protected void setUpViews() {
        labelLayout = (LinearLayout)findViewById(R.id.label_frameLayout);
        viewPager = (ContentViewPager) findViewById(R.id.vp_viewpager);
        indicator = (FlowIndicator) findViewById(R.id.fi_indicator);
        container = (FrameLayout) findViewById(R.id.fl_container);
        planRecycler = (RecyclerView) findViewById(R.id.recycle_plan);
        calendarView = (PlanDetailCalenderView) findViewById(R.id.pd_calendarview);
        dakaTimeText = (TextView) findViewById(R.id.tv_dakatime);
        dakaRemarkText = (TextView) findViewById(R.id.tv_dakaremark);
        remarkEdit = (EditText) findViewById(R.id.plan_remarks_et);
        remarkDivider = findViewById(R.id.divider_remark);
        // This is inflated without a parent, so it is not part of the layout until some code adds
        // it.
        emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_plan_detail_empty, null);
    }

    @Override
    protected void setUpDatas() {
        // rightButton and rlRight come from the parent activity class. Both must be bound before
        // this runs.
        rightButton.setVisibility(View.VISIBLE);
        rlRight.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.selector_btn_edit);

    }

    @Override
    protected void setListenner() {
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_base_plan_detail;
    }


    /**
     * Views are found by tag: for position 2 the progress bar is found as "plan_progress2". A
     * totalDays of 0 hides the progress row and shows the empty text instead. The row and the
     * empty text are dereferenced without null checks, whereas the start label, end label and
     * progress view are only set if found.
     */
    public void updatePlanProgress(String startDate, String endDate, int allDays, int totalDays, int position) {
        TextView endTimeText = (TextView) viewPager.findViewWithTag("plan_end_time" + position);
        TextView startTimeText = (TextView) viewPager.findViewWithTag("plan_start_time" + position);
        PlanProgressView progressView = (PlanProgressView) viewPager.findViewWithTag("plan_progress" + position);
        TextView emptyText = (TextView) viewPager.findViewWithTag("plan_empty" + position);
        LinearLayout linearLayout = (LinearLayout) viewPager.findViewWithTag("ll_empty" + position);
        if (totalDays == 0) {
            linearLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        if (startTimeText != null) {
            startTimeText.setText(startDate);
        }
        if (endTimeText != null) {
            endTimeText.setText(endDate);
        }

        if (progressView != null) {
            // The third argument is capped at 10. For example, totalDays 14 passes 10, and
            // totalDays 7 passes 7.
            progressView.setProgress(totalDays, allDays, totalDays > 10 ? 10 : totalDays);
        }
    }

    /**
     * None of these lookups are null-checked, so the page at this position must currently be
     * attached under the ViewPager.
     */
    public void updateDakaStats(String totalDaka, String totalPercent, String percent, int position) {
        TextView allDakaText = (TextView) viewPager.findViewWithTag("tv_all_daka" + position);
        TextView dakaText = (TextView) viewPager.findViewWithTag("tv_daka" + position);
        TextView percentText = (TextView) viewPager.findViewWithTag("finish_percent" + position);
        allDakaText.setText(totalDaka);
        dakaText.setText(totalPercent);
        percentText.setText(percent);
    }

    /**
     * This adapter never creates views. It shows the views in the given list in order and only
     * attaches, tags and detaches them.
     */
    public class PlanPagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public PlanPagerAdapter(List<View> pageViews) {
            super();
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The identity check works because instantiateItem returns the page view itself as the
            // key object.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = pageViews.get(position);
            PlanProgressView progressView = (PlanProgressView) pageView.findViewById(R.id.pv_planProgress);
            TextView startTimeText = (TextView) pageView.findViewById(R.id.tv_startTime);
            TextView endTimeText = (TextView) pageView.findViewById(R.id.tv_endTime);
            TextView emptyText = (TextView) pageView.findViewById(R.id.tv_viewpager_empty);
            LinearLayout linearLayout = (LinearLayout) pageView.findViewById(R.id.ll_progress);
            //打卡数量
            TextView allDakaText = (TextView) pageView.findViewById(R.id.tv_allDaka);
            TextView dakaText = (TextView) pageView.findViewById(R.id.tv_daka);
            TextView percentText = (TextView) pageView.findViewById(R.id.tv_finishPercent);
            // These tags let the outer activity's update methods reach this page's views by
            // position, from outside the adapter.
            startTimeText.setTag("plan_start_time" + position);
            endTimeText.setTag("plan_end_time" + position);
            progressView.setTag("plan_progress" + position);
            emptyText.setTag("plan_empty" + position);
            linearLayout.setTag("ll_empty" + position);
            allDakaText.setTag("tv_all_daka" + position);
            dakaText.setTag("tv_daka" + position);
            percentText.setTag("finish_percent" + position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view removed is found by position in the list, not taken from the object
            // argument. The two refer to the same view while the list is unchanged.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page,
            // which applies the tags again.
            return POSITION_NONE;
        }
    }
}
