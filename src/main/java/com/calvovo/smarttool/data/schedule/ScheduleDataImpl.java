package com.calvovo.smarttool.data.schedule;

import android.content.Context;
import android.text.TextUtils;

import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api.ApiContracts;
import com.calvovo.smarttool.model.CalendarEvent;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.schedule.calendar.CalendarHelper;
import com.calvovo.smarttool.ui.schedule.calendar.SystemCalendarReader;
import com.calvovo.smarttool.ui.schedule.calendar.SystemEventQuery;
import com.calvovo.smarttool.ui.schedule.calendar.ReminderQuery;
import com.calvovo.smarttool.ui.schedule.calendar2.CalendarEvent2;
import com.calvovo.smarttool.ui.schedule.calendar2.InstanceModel;
import com.calvovo.smarttool.ui.schedule.calendar2.ReminderModel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ScheduleDataImpl  implements ApiContracts.Callback {
    public void deleteSchedule(Context context, String id) {
        // TextUtils.isEmpty is true for null and for an empty string, so either one leaves the
        // calendar untouched.
        if (!TextUtils.isEmpty(id)){
            CalendarHelper.deleteEventById(context,id);
        }
    }

    public ArrayList<CalendarEvent> getAllEvents() {
        return SystemCalendarReader.getCalendarEvents(SmartToolApplication.getInstance());
    }

    public ArrayList<CalendarEvent2> getSummaries(String id) {
        return SystemEventQuery.getEvents(SmartToolApplication.getInstance(),id);
    }
    public ArrayList<ReminderModel> getNotes(String eventId) {
        return ReminderQuery.getReminders(SmartToolApplication.getInstance(),eventId);
    }
    public ArrayList<InstanceModel> getEventsBetween(String id, long startTime, long endTime) {
        return  SystemCalendarReader.getInstances(SmartToolApplication.getInstance(),id,startTime,endTime);
    }


    @Override
    public List<TodoUnitData> getWeekTodos(Context context, long date) {
        DateTime day = new DateTime(date);
        DateTime currentWeekFirst = day.withTimeAtStartOfDay();
        // Joda numbers Monday as 1 and Sunday as 7. A Wednesday (3) steps back 2 days to Monday
        // 00:00, and the range ends 7 days later minus 1 ms, on Sunday at 23:59:59.999 in the
        // default time zone.
        currentWeekFirst = currentWeekFirst.plusDays(-(day.getDayOfWeek() - 1));
        DateTime currentWeekLast = currentWeekFirst.plusDays(7).plusMillis(-1);
        return CalendarHelper.queryTodoUnits(context, currentWeekFirst.getMillis(), currentWeekLast.getMillis());
    }

    @Override
    public List<TodoUnitData> getMonthTodos(Context context, long date) {
        DateTime day = new DateTime(date);
        DateTime firstDay = day.withTimeAtStartOfDay();
        // Day 15 steps back 14 days to day 1 at 00:00; adding one month and subtracting 1 ms gives
        // 23:59:59.999 on the month's last day, whatever the month's length.
        firstDay = firstDay.plusDays(-(day.getDayOfMonth() - 1));
        DateTime lastDay = firstDay.plusMonths(1).plusMillis(-1);
        return CalendarHelper.queryTodoUnits(context, firstDay.getMillis(), lastDay.getMillis());
    }
}
