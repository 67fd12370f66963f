/*
 * Backs the RecyclerView under the month calendar. Positions come from calendarData.dateList,
 * paired by index with lunarList, and each entry is bound either as a day cell or, for entries
 * dated in year 1970, as the schedule list holder. Per-day data lives in five maps from
 * MonthlyBean, keyed by a year-month-day string, and bindHolder looks up all five before calling
 * the holder's bind. updateDates replaces the date lists and updateMonthData replaces the maps;
 * both then call notifyDataSetChanged.
 */
package com.calvovo.smarttool.ui.schedule.view.month;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.model.MensesDay;
import com.calvovo.smarttool.model.MonthlyBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.festival.BirthdayBean;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;
import com.necer.ncalendar.utils.Utils;
import com.necer.ncalendar.utils.DayUtils;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 月视图下方的日程列表 <br>
 *
 */
public class MonthlyScheduleAdapter extends RecyclerView.Adapter<MonthBaseViewHolder> {

    /**
     * getItemViewType only yields TYPE_ARTICLE or TYPE_SCHEDULE; TYPE_NONE makes createHolder
     * return null.
     */
    public static final int TYPE_NONE = 0, TYPE_ARTICLE = 1, TYPE_SCHEDULE = 2;
    //当前显示的日历日期
    private DateTime currentDate;
    private List<DateTime> dates;
    private List<Lunar> lunars;
    private MonthlyBean monthlyBean;
    private AbstractViewHolder.OnItemClickListener callback;
    private boolean showAddPlan;

    private DateTime selectedDate;
    /**
     * The maps start empty, so binds before the first updateMonthData find no entries.
     * updateMonthData swaps in the bean's maps, which may be null, hence the null checks in
     * bindHolder.
     */
    private HashMap<String, MonthlyBean.TodoBean> todoMap = new HashMap<>();
    private HashMap<String, RestdayBean> restdayMap = new HashMap<>();
    private HashMap<String, HolidayBean> holidayMap = new HashMap<>();
    private HashMap<String, BirthdayBean> birthdayMap = new HashMap<>();
    private HashMap<String,MensesDay> mensesDayMap = new HashMap<>();
    private int anchorOffset = -3;

    private Utils.CalendarData calendarData;

    /**
     * A null calendarData leaves dates null, so getItemCount reports 0 until updateDates supplies
     * a list.
     */
    public MonthlyScheduleAdapter(Utils.CalendarData calendarData,
                                  AbstractViewHolder.OnItemClickListener callback) {
        this.calendarData = calendarData;
        dates = calendarData == null ? null : calendarData.dateList;
        lunars = calendarData == null ? null : calendarData.lunarList;
        this.callback = callback;
    }

    /**
     * Only stored here; it reaches day cells at their next bind, since this method triggers no
     * rebind.
     */
    public void setSelectedDate(DateTime selectedDate) {
        this.selectedDate = selectedDate;
    }

    @Override
    public int getItemViewType(int position) {
        // The year alone decides the type, so the schedule entry must be dated in 1970 and no real
        // day in the list may be.
        DateTime calendarDay = dates.get(position);
        if (calendarDay.getYear() == 1970) {
            //年份为1970的日期对应日程列表的item
            return TYPE_SCHEDULE;
        } else {
            //默认的日期item
            return TYPE_ARTICLE;
        }
    }

    @Override
    public MonthBaseViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MonthBaseViewHolder createHolder(ViewGroup parent, int viewType) {
        MonthBaseViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ARTICLE:
                viewHolder = new MonthDayCell(parent, currentDate, callback);
                break;
            case TYPE_SCHEDULE:
                // showAddPlan is copied at creation, so later setShowAddPlan calls affect only
                // holders created afterwards.
                viewHolder = new MonthScheduleViewHolder(parent, currentDate, callback);
                ((MonthScheduleViewHolder) viewHolder).setShowAddPlan(showAddPlan);
                break;
            case TYPE_NONE:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MonthBaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(MonthBaseViewHolder holder, int position) {
        // dates and lunars are both indexed by adapter position, so the two lists must have the
        // same length.
        DateTime date = dates.get(position);
        Lunar lunar = lunars.get(position);
        // The key is year, month and day joined by "-", with month and day passed through DayUtils.padTwoDigits.
        // It must match the keys used by MonthlyBean's maps.
        StringBuilder key = new StringBuilder(date.getYear() + "-");
        key.append(DayUtils.padTwoDigits(date.getMonthOfYear()) + "-");
        key.append(DayUtils.padTwoDigits(date.getDayOfMonth()));
        //节日
        RestdayBean restBean = restdayMap != null && restdayMap.containsKey(key.toString()) ? restdayMap.get(key.toString()) : null;
        HolidayBean holidayBean = holidayMap != null && holidayMap.containsKey(key.toString()) ? holidayMap.get(key.toString()) : null;
        BirthdayBean birthdayBean = birthdayMap != null && birthdayMap.containsKey(key.toString()) ? birthdayMap.get(key.toString()) : null;
        //日程
        List<TodoUnitData> todos = todoMap != null && todoMap.containsKey(key.toString()) ? todoMap.get(key.toString()) == null ? null : todoMap.get(key.toString()).getTodo() : null;
        //月经
        MensesDay mensesDay =  mensesDayMap != null && mensesDayMap.containsKey(key.toString())?mensesDayMap.get(key.toString())!= null?mensesDayMap.get(key.toString()):null:null;
        // Only day cells receive the selected date, and it is set right before bind.
        if (holder instanceof MonthDayCell) {
            ((MonthDayCell) holder).setSelectedDate(selectedDate);
        }

        holder.bind(position, date, lunar, restBean, holidayBean,birthdayBean,mensesDay, todos);
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    /**
     * 更新日历天数
     */
    public void updateDates(DateTime currentDate, Utils.CalendarData calendarData) {
        // Only dates and lunars are replaced; the maps stay from the last updateMonthData.
        this.currentDate = currentDate;
        dates = calendarData == null ? null : calendarData.dateList;
        lunars = calendarData == null ? null : calendarData.lunarList;
        notifyDataSetChanged();
    }

    /**
     * 月数据刷新
     */
    public void updateMonthData(DateTime currentDate, MonthlyBean data) {
        // Null data is ignored entirely, keeping the previous currentDate and maps.
        if (data == null)
            return;
        this.currentDate = currentDate;
        this.monthlyBean = data;
        todoMap = data.getTodoMap();
        restdayMap = data.getRestdayMap();
        holidayMap = data.getHolidayMap();
        birthdayMap = data.getBirthdayMap();
        mensesDayMap = data.getMensesDayMap();
        notifyDataSetChanged();
    }

    public List<DateTime> getDates() {
        return dates;
    }

    public List<Lunar> getLunars() {
        return lunars;
    }

    public HashMap<String, MonthlyBean.TodoBean> getTodoMap() {
        return todoMap;
    }

    public boolean getShowAddPlan() {
        return showAddPlan;
    }

    public void setShowAddPlan(boolean showAddPlan) {
        this.showAddPlan = showAddPlan;
    }

    /**
     * Compares year, month and day only, ignoring time of day. Returns the first matching
     * position, or -1 when nothing matches or dates is null.
     */
    public int indexOfDate(DateTime date) {
        if (dates != null) {
            for (int i = 0; i < dates.size(); i++) {
                DateTime calendarDay = dates.get(i);
                if (calendarDay.getYear() == date.getYear() &&
                        calendarDay.getMonthOfYear() == date.getMonthOfYear() &&
                        calendarDay.getDayOfMonth() == date.getDayOfMonth()) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    public void setAnchorOffset(int anchorOffset) {
        this.anchorOffset = anchorOffset;
    }

}
