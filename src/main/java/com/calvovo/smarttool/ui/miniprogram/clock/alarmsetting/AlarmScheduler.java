package com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.broadcast.AlarmClockBroadcast;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.service.LocationUploadService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmScheduler {
    public static void scheduleAlarm(Context context, AlarmClockBean alarmClock) {
        Intent intent = new Intent(context, AlarmClockBroadcast.class);
        // Serialized before the weeks string is rebuilt below, so the broadcast extra carries the
        // weeks value the bean held when this method was called.
        String json = JsonUtils.getInstance().getGson().toJson(alarmClock);
        intent.putExtra("alarm_clock", json);
        // The clock id is the request code, so each clock gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes its extras and scheduling the same id again replaces the
        // earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, alarmClock.getClockId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        // Each set flag maps to its position plus one, in order: day1 and day4 set give "2,5,"
        // before the trailing comma is trimmed.
        StringBuilder weeks = new StringBuilder();
        if ("1".equals(alarmClock.getDay0())) {
            weeks.append("1,");
        }
        if ("1".equals(alarmClock.getDay1())) {
            weeks.append("2,");
        }
        if ("1".equals(alarmClock.getDay2())) {
            weeks.append("3,");
        }
        if ("1".equals(alarmClock.getDay3())) {
            weeks.append("4,");
        }
        if ("1".equals(alarmClock.getDay4())) {
            weeks.append("5,");
        }
        if ("1".equals(alarmClock.getDay5())) {
            weeks.append("6,");
        }
        if ("1".equals(alarmClock.getDay6())) {
            weeks.append("7,");
        }

        // Only a non-empty result is written back; with no flag set the bean keeps its existing
        // weeks value, which then decides one-shot versus weekly below.
        if (!TextUtils.isEmpty(weeks.toString())) {
            weeks.deleteCharAt(weeks.toString().length() - 1);
            alarmClock.setWeeks(weeks.toString());
        }
        long triggerTime = computeNextTrigger(alarmClock.getHour(), alarmClock.getMinute(), alarmClock.getWeeks());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4及以上单次闹钟使用setExact调度才精准
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    /**
     * Matches by target class and request code only, since Intent matching ignores extras; any
     * exception is printed and swallowed, so callers get no failure signal.
     */
    public static void cancelAlarm(Context context, int clockId) {
        try{
            Intent intent = new Intent(context, AlarmClockBroadcast.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, clockId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns epoch millis for the next hour:minute at second zero; empty weeks means one-shot,
     * otherwise weeks lists Calendar.DAY_OF_WEEK numbers and the earliest upcoming one wins.
     */
    public static long computeNextTrigger(int hour, int minute, String weeks) {
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long candidateTime = calendar.getTimeInMillis();

        if (TextUtils.isEmpty(weeks)) {
            // A time equal to now counts as passed: at 22:00 with 07:15 requested, the result is
            // 07:15 tomorrow.
            if (candidateTime <= currentTime) {
                calendar.add(Calendar.DATE, 1);
                candidateTime = calendar.getTimeInMillis();
            }
        } else {
            String[] week = weeks.split(",");
            // Zero means no candidate yet, so the first listed day seeds the minimum.
            candidateTime = 0;
            for (String day : week) {
                // Moves the date within the calendar's current week, keeping the hour and minute
                // set above; a non-integer token throws NumberFormatException.
                calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(day));
                long futureTime = calendar.getTimeInMillis();
                // already passed this week: move to the same day next week
                if (futureTime <= currentTime) futureTime += 604800000L;
                // 604800000 is 7 × 24 × 3600 × 1000 ms, one week.
                candidateTime = candidateTime == 0 ? futureTime : Math.min(futureTime, candidateTime);
            }
        }
        return candidateTime;
    }

    /**
     * Fixed request code 10000 means a new call replaces any pending upload alarm rather than
     * adding a second one.
     */
    public static void scheduleLocationUpload(Context context, long triggerTime) {
        Intent intent = new Intent(context, LocationUploadService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    private void cancelLocationUpload(Context context) {
        Intent intent = new Intent(context, LocationUploadService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * No plans submits a null list with link id 0 for both "3" and "4"; one plan goes under its
     * own subtype with a null list for the other; several plans are each submitted alone, with no
     * null submission. Any subtype other than "3" is treated as "4".
     */
    public static void schedulePlanReminders(List<PlanBasicData> plans) {
        if (plans == null || plans.size() == 0) {
            TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, (List<PlanBasicData>) null, 0L, null, "3", null);
            TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, (List<PlanBasicData>) null, 0L, null, "4", null);
        } else if (plans.size() == 1) {
            PlanBasicData planData = plans.get(0);
            if ("3".equals(planData.getPlansubtype())) {
                TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, plans, planData.getLinkid(), null, "3", null);
                TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, (List<PlanBasicData>) null, 0L, null, "4", null);
            } else {
                TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, plans, planData.getLinkid(), null, "4", null);
                TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, (List<PlanBasicData>) null, 0L, null, "3", null);
            }
        } else {
            for (PlanBasicData planData : plans) {
                if ("3".equals(planData.getPlansubtype())) {
                    List<PlanBasicData> plansRemind = new ArrayList<>();
                    plansRemind.add(planData);
                    TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, plansRemind, planData.getLinkid(), null, "3", null);
                } else {
                    List<PlanBasicData> plansRemind = new ArrayList<>();
                    plansRemind.add(planData);
                    TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, plansRemind, planData.getLinkid(), null, "4", null);
                }
            }
        }
    }
}
