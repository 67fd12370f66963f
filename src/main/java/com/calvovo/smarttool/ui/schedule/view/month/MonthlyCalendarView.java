package com.calvovo.smarttool.ui.schedule.view.month;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.practicalrecyclerview.ItemType;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.MonthlyBean;
import com.calvovo.smarttool.ui.plan.library.PlanLibraryActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.necer.ncalendar.utils.Utils;
import com.necer.ncalendar.model.Lunar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;

public class MonthlyCalendarView extends FrameLayout implements AbstractViewHolder.OnItemClickListener {

    private RecyclerView recyclerView;
    private MonthlyScheduleAdapter adapter;
    /**
     * Column count of the grid, and the row length used to find the end of a tapped day's week.
     */
    private static final int DAYS_IN_WEEK = 7;
    private Utils.CalendarData calendarInfo;
    private DateTime dateTime;
    // 是否可以点击
    private boolean canClick = true;
    /*待选的position*/
    private int selectedPosition = -1;
    /**
     * Index of the inserted row in the adapter's lists, or -1 when no row is open.
     */
    private int pendingPosition = -1;
    /*插入行使用的占位日期*/
    private DateTime epochDate = new DateTime("1970-1-1");
    /**
     * One shared Lunar is inserted beside the placeholder so that lunars stays the same length as
     * dates.
     */
    private Lunar lunar = new Lunar();
    private MonthlyBean monthlyData;
    private Activity activity;
    /**
     * Decides whether the adapter shows its add-plan entry and which screen a tap on the inserted
     * row opens.
     */
    private boolean isPlanMode;

    public MonthlyCalendarView(@NonNull Context context, boolean isPlanDetail) {
        super(context);
        isPlanMode = isPlanDetail;
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        initView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    private void initView() {
        inflate(getContext(), R.layout.layout_monthly_calendar, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_monthly_calendar);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), DAYS_IN_WEEK);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型2的条目占满一整行
                if (adapter.getItemViewType(position) == 2) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MonthlyScheduleAdapter(null, this);
        adapter.setShowAddPlan(isPlanMode);
        recyclerView.setAdapter(adapter);
        // Keeps up to 10 recycled holders of view type 1.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 10);
    }

    public void setDataTime(DateTime date) {
        dateTime = date;
        // The rebuilt dates hold no inserted row, so its positions are cleared as in bindMonth.
        pendingPosition = -1;
        selectedPosition = -1;
        // Builds the date list that onItemClick indexes into and that the adapter displays.
        calendarInfo = Utils.getMonthCalendar(date, 1);
        adapter.updateDates(date, calendarInfo);
    }

    /**
     * 绑定月度数据
     */
    public void bindMonth(DateTime date, MonthlyBean monthlyBean) {
        this.monthlyData = monthlyBean;
        pendingPosition = -1;
        selectedPosition = -1;
        resetSelection();
        adapter.updateMonthData(date, monthlyBean);
    }

    public void reload() {
        resetSelection();
        // Rebinds the stored month with its stored date, for example after the fragment has
        // replaced the menses map.
        adapter.updateMonthData(dateTime, monthlyData);
    }

    public MonthlyBean getMonthlyData() {
        return monthlyData;
    }

    public DateTime getNowDateTime() {
        return dateTime;
    }

    @Override
    public void onItemClick(View view, int position, ItemType holder) {
        // Taps are ignored while loading is in progress and for positions outside
        // calendarInfo.dateList.
        if (!canClick || position >= calendarInfo.dateList.size() || position < 0) {
            return;
        }
        // Index just after the tapped day's week: position 9 gives (9 / 7 + 1) * 7 = 14.
        int pendingIndex = (position / DAYS_IN_WEEK + 1) * DAYS_IN_WEEK;//行尾
        DateTime selectedDate = calendarInfo.dateList.get(position);
        // A tap on the placeholder acts only while a day is selected, and the extra carries the
        // selected day's date, not the placeholder's.
        if (selectedDate.getYear() == 1970 && selectedPosition >= 0 && selectedPosition < calendarInfo.dateList.size()) {
            if (isPlanMode) {
                activity.startActivity(new Intent(getContext(), PlanLibraryActivity.class));
                resetSelection();
            } else {
                Intent intent = new Intent(activity, NewHandWriteScheduleActivity.class);
                intent.putExtra("extra_content", new SimpleDateFormat("yyyy年MM月dd日").format(new Date(calendarInfo.dateList.get(selectedPosition).getMillis())));
                activity.startActivity(intent);
                resetSelection();
            }
        } else {
            HashMap<String, MonthlyBean.TodoBean> todoMap = monthlyData == null ? null : monthlyData.getTodoMap();
            MonthlyBean.TodoBean todoBean = todoMap != null && todoMap.containsKey(selectedDate.toLocalDate().toString())
                    ? todoMap.get(selectedDate.toLocalDate().toString()) : null;
            if (pendingPosition != -1) {
                if (pendingPosition == pendingIndex) {
                    if (selectedPosition == position) {//再次点击同一天
                        resetSelection();
                        pendingPosition = -1;
                        adapter.notifyItemChanged(position);
                        adapter.notifyItemChanged(selectedPosition);
                    } else {
                        adapter.getTodoMap().put(epochDate.toLocalDate().toString(), todoBean);
                        adapter.notifyItemRangeChanged(pendingPosition, adapter.getItemCount() - pendingPosition);
                        adapter.setSelectedDate(selectedDate);
                        adapter.notifyItemChanged(selectedPosition);
                        adapter.notifyItemChanged(position);
                    }

                } else {
                    resetSelection();
                    if (pendingPosition < 0 || selectedPosition > adapter.getDates().size()) {
                        return;
                    }
                    pendingPosition = pendingIndex;
                    adapter.getDates().add(pendingPosition, epochDate);
                    adapter.getLunars().add(pendingPosition, lunar);
                    adapter.setSelectedDate(selectedDate);
                    adapter.getTodoMap().put(epochDate.toLocalDate().toString(), todoBean);
                    adapter.notifyItemInserted(pendingPosition);
                    adapter.notifyItemRangeChanged(pendingPosition, adapter.getItemCount() - pendingPosition);
                    adapter.setSelectedDate(selectedDate);
                    adapter.notifyItemChanged(selectedPosition);
                    adapter.notifyItemChanged(position);
                }
            } else {
                pendingPosition = pendingIndex;
                if (pendingPosition < 0 || selectedPosition > adapter.getDates().size()) {
                    return;
                }
                adapter.getDates().add(pendingPosition, epochDate);
                adapter.getLunars().add(pendingPosition, lunar);
                adapter.getTodoMap().put(epochDate.toLocalDate().toString(), todoBean);
                adapter.notifyItemInserted(pendingPosition);
                adapter.notifyItemRangeChanged(pendingPosition, adapter.getItemCount() - pendingPosition);
                adapter.setSelectedDate(selectedDate);
                adapter.notifyItemChanged(selectedPosition);
                adapter.notifyItemChanged(position);
            }
            selectedPosition = position;
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    public void resetSelection() {
        // The row is removed only while its stored index still lies inside the dates list; both
        // positions are cleared either way.
        if (pendingPosition != -1 && adapter.getDates().size() > pendingPosition) {
            adapter.getDates().remove(pendingPosition);
            adapter.getLunars().remove(pendingPosition);
            adapter.getTodoMap().remove(epochDate.toLocalDate().toString());
            adapter.notifyItemRemoved(pendingPosition);
            adapter.setSelectedDate(null);
            // All items are refreshed because every position after the removed row moves back by
            // one.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
        selectedPosition = -1;
        pendingPosition = -1;
    }

    public void refreshCurrentItem() {
        // Called from fragment events; selectedPosition is -1 when no day is open.
        adapter.notifyItemChanged(selectedPosition);
    }

    public MonthlyScheduleAdapter getAdapter() {
        return adapter;
    }

    public void refreshPendingItem() {
        adapter.notifyItemChanged(pendingPosition);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
