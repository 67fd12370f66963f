/*
 * Reads events and their occurrences from the Android Calendar provider on the calling thread.
 * getCalendarEvents takes every column of the events whose calendar id is 1 and copies them into
 * CalendarEvent objects. getInstances queries the Instances table for one event in a time window
 * and fills InstanceModel objects. The two methods share no state and may be called in any order.
 * They differ on empty input: getCalendarEvents returns null when the query yields no cursor,
 * while getInstances always returns a list, possibly empty.
 */
package com.calvovo.smarttool.ui.schedule.calendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.model.CalendarEvent;
import com.calvovo.smarttool.ui.schedule.calendar2.InstanceModel;

import java.util.ArrayList;

public class SystemCalendarReader {

    /**
     * These equal, value for value, the account constants in CalendarHelper2.
     */
    public static final String ACCOUNT_NAME = "TimeSequence";
    public static final String CALENDAR_NAME = "TimeSequence";
    public static final String ACCOUNT_TYPE = "LOCAL";
    public static final String DISPLAY_NAME = "时光序";

    private void init() {

    }

    /**
     * 获取系统所有 Calendar Event 并输出数据内容
     */
    @SuppressLint("MissingPermission")
    public static ArrayList<CalendarEvent> getCalendarEvents(Context context) {

        // Run query
        Cursor cursor = null;
        // Only events whose CALENDAR_ID equals 1 are read. The lint check for the calendar
        // permission is suppressed, so the caller must already hold calendar read permission or
        // the provider query throws a SecurityException.
        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Events.CONTENT_URI;

        String selection = "((" + CalendarContract.Events.CALENDAR_ID + " = ?))";
        String[] selectionArgs = new String[]{"1"};

        // Submit the query and get a Cursor object back.
        cursor = cr.query(uri, null, selection, selectionArgs, null);

        // A null cursor gives null to the caller, while a cursor with no rows gives an empty list,
        // so callers must handle both.
        if (cursor == null) {

            LogUtils.Logger.info("SystemCalendar", "没有找到系统相关日程");
            return null;
        } else {

            int i = 0;
            ArrayList<CalendarEvent> eventList = new ArrayList<>();
            // The cursor starts before the first row, so moveToNext reads the first event on the
            // first pass and ends the loop after the last.
            while (cursor.moveToNext()) {

                i += 1;
                // Get the field values
                CalendarEvent event = new CalendarEvent();
                // The projection is null, so all event columns are present; _ID is read as a long
                // and every other field as text, including numeric flags such as ALL_DAY and
                // AVAILABILITY.
                event.setId(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID)));
                event.setTitle(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE)));
                event.setDtStart(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                event.setDtEnd(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND)));
                event.setCalendar_id(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID)));
                event.setOrganizer(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ORGANIZER)));
                event.setEvent_location(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
                event.setDescption(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)));
                event.setEvent_timezone(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)));
                event.setEvent_end_timezone(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_END_TIMEZONE)));
                event.setDuration(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DURATION)));
                event.setAll_day(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)));
                event.setRrule(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE)));
                event.setRdate(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RDATE)));
                event.setAvailablity(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.AVAILABILITY)));
                event.setGuest_can_modify(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_MODIFY)));
                event.setGuest_can_invite_others(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS)));
                event.setGuest_can_see_guest(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS)));
                Log.i("CalendarHelper", "第" + i + "项日历项: " + event.toString());
                eventList.add(event);
            }
            // Closed only after the last row is copied; the returned list holds values copied from
            // the rows, not the cursor.
            cursor.close();
            return eventList;
        }
    }


    /**
     * Same query as InstanceQuery.getInstancesForEvent. The two appended times bound the window,
     * so 0 and 86400000 select occurrences overlapping the first day after the epoch, and only
     * rows for eventId are kept.
     */
    public static ArrayList<InstanceModel> getInstances(Context context, String eventId, long rangeStartTime, long rangeEnTime) {

        final String selection = CalendarContract.Instances.EVENT_ID + " = ?";
        final String[] selectionArgs = new String[]{eventId};

        // Construct the query with the desired date range.
        Uri.Builder eventBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(eventBuilder, rangeStartTime);
        ContentUris.appendId(eventBuilder, rangeEnTime);
        Cursor cursor = context.getContentResolver().query(eventBuilder.build(), null, selection, selectionArgs, null);


        ArrayList<InstanceModel> instances = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {

            int i = 0;

            do {

                i += 1;
                InstanceModel instance = new InstanceModel();
                // The event id comes from the argument, since the selection restricts every row to
                // it.
                instance.setEventId(eventId);
                instance.setStartDay(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.START_DAY)));
                instance.setStartMinute(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.START_DAY)));
                instance.setEndDay(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.END_DAY)));
                instance.setEndMinute(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.END_MINUTE)));
                instance.setBegin(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.BEGIN)));
                instance.setEnd(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.END)));
                Log.i("CalendarHelper", "第" + i + "项 Intstance 项: " + instance.toString());
                instances.add(instance);

            } while (cursor.moveToNext());

            cursor.close();

        } else {
            LogUtils.Logger.info("SystemCalendar", "没有找到该日程 Instance 数据");
        }

        return instances;
    }


}
