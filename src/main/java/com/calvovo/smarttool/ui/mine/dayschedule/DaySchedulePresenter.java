/*
 * Loads day-grouped schedules from the time-sequence database for a window of months around a
 * given day and passes them to the view on the main thread. Every load first clears
 * compositeSubscription, so only the latest request can still deliver a result. The other helpers
 * work on the adapter's list. buildItems flattens the days into the header-then-entries shape that
 * DayScheduleAdapter reads, and mapDayPositions records where each header sits. scrollToDate and
 * scrollToTodo use those positions to move the list and update the current-day label.
 * applyCalendarColors sets the calendar styling.
 */
package com.calvovo.smarttool.ui.mine.dayschedule;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.chad.library.adapter.base.animation.SlideInRightAnimation;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.model.DayScheduleTime;
import com.calvovo.smarttool.model.MultiDaySchedule;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.DateTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DaySchedulePresenter extends BasePresenter<DayScheduleContract.View2> implements DayScheduleContract
        .Presenter {
    /**
     * Holds the latest load's subscription. It is also added to compositeSubscription, which is
     * what the next load clears.
     */
    private Subscription subscription;

    public DaySchedulePresenter(DayScheduleContract.View2 view) {
        super(view);
    }

    @Override
    public void loadSchedules(final Context mContext, final DateTime currentDay, final String from, boolean
            firstLoading) {
        // Clearing cancels any load still running, so an earlier request cannot deliver its result
        // after a later one.
        compositeSubscription.clear();
        DateTime min;
        DateTime max;
        // The window runs from min to max in milliseconds, with both ends included. A first load
        // or a null from covers the month before currentDay's month through the month after it;
        // for a day in May that is April 1 00:00 to the last millisecond of June. From "1" covers
        // only the next month, so May gives June.
        if (firstLoading || from == null) {
            min = new DateTime(currentDay.getYear(), currentDay.getMonthOfYear(), 1, 0, 0).plusMonths(-1);
            max = min.plusMonths(3).plusMillis(-1);
        } else if ("1".equals(from)) {
            min = new DateTime(currentDay.getYear(), currentDay.getMonthOfYear(), 1, 0, 0).plusMonths(1);
            max = min.plusMonths(1).plusMillis(-1);
        } else {
            // Any other from ends the window one millisecond before the first instant of
            // currentDay's month, then starts it one month earlier plus one millisecond.
            max = new DateTime(currentDay.getYear(), currentDay.getMonthOfYear(), 1, 0, 0).plusMillis(-1);
            min = max.plusMonths(-1).plusMillis(1);
        }

        // The query runs on the application's scheduler and the callbacks are observed on the main
        // thread, so the view calls below happen on the UI thread.
        subscription = TimeSequenceDatabase.getSortManager().getMultiDaySchedules(mContext, min.getMillis(), max.getMillis())
                .subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber<ArrayList<MultiDaySchedule>>() {
                    @Override
                    public void onNext(ArrayList<MultiDaySchedule> multiDaySchedules) {
                        onSchedulesLoaded(multiDaySchedules);
                    }

                    public void onSchedulesLoaded(ArrayList<MultiDaySchedule> multiDaySchedules) {
                        // With no view attached, the result is dropped.
                        if (view != null) {
                            view.hideLoading();
                            // from is passed on unchanged so that the view can tell which window
                            // this result covers.
                            view.showSchedules(multiDaySchedules, from);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // The loading indicator is hidden on failure too, before the base
                            // subscriber's own error handling runs.
                            view.hideLoading();
                        }
                        super.onError(e);
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 应用日历的配色方式
     */
    public void applyCalendarColors(Context context) {
        // These are static fields of Attrs, so the colours apply to every calendar using that class
        // in the process, not only this screen.
        Attrs.selectTextColor = context.getResources().getColor(R.color._4d7eff);
        Attrs.solarTextColor = context.getResources().getColor(R.color.white);
        Attrs.hollowCircleColor = context.getResources().getColor(R.color._a8c1ff);
        Attrs.selectCircleColor = context.getResources().getColor(R.color.white);
        Attrs.holidayColor = context.getResources().getColor(R.color.white);
        Attrs.hintColor = context.getResources().getColor(R.color._608cff);
        Attrs.pointColor = context.getResources().getColor(R.color._3599ff);
        // Lunar text is turned off and firstDayOfWeek is set to 1, in the terms that Attrs uses.
        Attrs.isShowLunar = false;
        Attrs.firstDayOfWeek = 1;
    }

    public List<MultiItemEntity> buildItems(ArrayList<MultiDaySchedule> schedules) {
        List<MultiItemEntity> itemEntities = null;
        if (schedules != null && schedules.size() != 0) {
            itemEntities = new ArrayList<>();
            for (MultiDaySchedule daySchedule : schedules) {
                DayScheduleTime dayScheduleTime = new DayScheduleTime();
                dayScheduleTime.setTime(daySchedule.getDayLong());
                itemEntities.add(dayScheduleTime);

                itemEntities.addAll(TodoIconHelper.sortTodoUnits(daySchedule.getTodoUnitData()));
            }
        }


        return itemEntities;

    }

    /**
     * 按照时间排序
     */
    public ArrayList<MultiDaySchedule> sortSchedules(ArrayList<MultiDaySchedule> schedules) {
        // Sorts the same list in place by day timestamp, smallest first, and returns it. The
        // explicit comparisons avoid the overflow that casting a difference of two longs to int
        // could cause.
        Collections.sort(schedules, new Comparator<MultiDaySchedule>() {
            @Override
            public int compare(MultiDaySchedule o1, MultiDaySchedule o2) {
                if (o1.getDayLong() == o2.getDayLong()) {
                    return 0;
                } else if (o1.getDayLong() < o2.getDayLong()) {
                    return -1;
                }
                return 1;
            }
        });
        return schedules;
    }

    public List<TodoUnitData> sortTodos(List<TodoUnitData> todoUnitData) {
        Collections.sort(todoUnitData, new Comparator<TodoUnitData>() {
            @Override
            public int compare(TodoUnitData o1, TodoUnitData o2) {
                if (o1.getTodotime() == o2.getTodotime()) {
                    return 0;
                } else if (o1.getTodotime() < o2.getTodotime()) {
                    return -1;
                }
                return 1;
            }
        });

        return todoUnitData;
    }

    /**
     * 标注日期的索引位置
     */
    public LinkedHashMap<Long, Integer> mapDayPositions(DayScheduleAdapter adapter) {
        // key 时间   value 索引位置
        LinkedHashMap<Long, Integer> map = null;
        // With no adapter data the method returns null. Keys are header timestamps and values
        // their list indices, kept in list order by LinkedHashMap; header, entry, entry, header
        // gives t0→0 and t1→3. When two headers share a timestamp, the later index replaces the
        // earlier one in the first key's slot.
        if (adapter.getData() != null && adapter.getData().size() != 0) {
            map = new LinkedHashMap<>();

            for (int i = 0; i < adapter.getData().size(); i++) {
                MultiItemEntity itemEntity = adapter.getData().get(i);
                if (itemEntity instanceof DayScheduleTime) {
                    map.put(((DayScheduleTime) itemEntity).getTime(), i);
                }
            }
        }


        return map;
    }

    public void scrollToDate(LinkedHashMap<Long, Integer> map, DateTime initialDay,
                             LinearLayoutManager linearLayoutManager, DayScheduleAdapter scheduleAdapter, final
                             TextView currentDay) {
        if (map != null) {
            //查找目标时间
            int closestDistance = Integer.MAX_VALUE;
            Long key = 0L;
            // Only headers in the same month as initialDay are considered, and the one with the
            // smallest day distance becomes key. If no header shares the month, key keeps its
            // starting value and containsKey below decides whether anything scrolls.
            for (Long mapkey : map.keySet()) {
                DateTime calendarDay = new DateTime(mapkey);
                if (Utils.isSameMonth(calendarDay, initialDay)) {
                    int distance = Utils.daysBetween(calendarDay, initialDay);
                    if (Math.abs(distance) < closestDistance) {
                        closestDistance = distance;
                        key = mapkey;
                    }
                }
            }

            //滚动
            if (map.containsKey(key)) {
                // An offset of 0 places the chosen header at the very top of the list.
                linearLayoutManager.scrollToPositionWithOffset(map.get(key), 0);
                // The size check keeps getItem() from being called with a position past the end of the
                // list.
                if (scheduleAdapter.getData() != null && scheduleAdapter.getData().size() > map.get(key)) {
                    MultiItemEntity itemEntity = scheduleAdapter.getItem(map.get(key));
                    if (itemEntity instanceof DayScheduleTime) {
                        DayScheduleAdapter.setDateText(((DayScheduleTime)
                                itemEntity).getTime(), currentDay);
                    } else if (itemEntity instanceof TodoUnitData) {
                        DayScheduleAdapter.setDateText(((TodoUnitData) itemEntity).getTodotime(),
                                currentDay);
                    }

                }
            }
        }
    }

    /**
     * 滚动到具体的日程
     */
    public void scrollToTodo(final LinearLayoutManager linearLayoutManager, DayScheduleAdapter
            adapter, TodoData todoData, final RecyclerView recyclerView, Handler
                                     sortHandler) {
        if (adapter.getData() != null) {
            List<MultiItemEntity> items = adapter.getData();
            int position = -1;

            for (int i = 0; i < items.size(); i++) {
                MultiItemEntity item = items.get(i);
                if (item instanceof TodoUnitData) {
                    if (((TodoUnitData) item).getLocalid() == todoData.getLocalid()) {
                        position = i;
                        break;
                    }
                }
            }

            if (position != -1) {
                linearLayoutManager.scrollToPositionWithOffset(position - 4, 0);
                final int finalPosition = position;
                sortHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {// 定位之后再执行动画
                        int nPos = linearLayoutManager.findFirstVisibleItemPosition();// 获得屏幕上第一条可见条目的索引
                        SlideInRightAnimation animatorHelper = new SlideInRightAnimation();

                        // getChildAt takes an index among the attached children, so the adapter
                        // position is turned into that index by subtracting the first visible
                        // position. An out-of-range index returns null, and then no animation
                        // runs.
                        View view = recyclerView.getChildAt(finalPosition - nPos);
                        if (view != null) {
                            for (Animator anim : animatorHelper.getAnimators(view)) {
                                // Each animator runs for 800 ms and gets a linear interpolator.
                                anim.setDuration(800).start();
                                anim.setInterpolator(new LinearInterpolator());
                            }
                        }
                    }
                }, 100);
            }
        }
    }

}
