/*
 * Looks up one event in the Android Calendar provider by its id on the calling thread. Every shown
 * column is copied into CalendarEvent2 objects, which are returned as a list.
 */
package com.calvovo.smarttool.ui.schedule.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.ui.schedule.calendar2.CalendarEvent2;

import java.util.ArrayList;

public class SystemEventQuery {

    public static ArrayList<CalendarEvent2> getEvents(Context context,String systemEventId) {

        // The id must be a decimal number: null or text such as "abc" throws NumberFormatException
        // before any query runs.
        long longEventId = Long.parseLong(systemEventId);
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, longEventId);
        // A null projection returns every event column, so each getColumnIndex lookup below finds
        // its column.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        ArrayList<CalendarEvent2> calendarEvents = new ArrayList<>();
        // When the event does not exist, the method returns an empty list, not null, so callers
        // test size rather than null.
        if (cursor != null && cursor.moveToFirst()) {

            // i only numbers rows for the debug log.
            int i = 0;

            do {

                i += 1;
                CalendarEvent2 event = new CalendarEvent2();
                // _ID is read as a long; all other fields, flags and timestamps included, are read
                // as strings.
                event.setId(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID)));
                event.setTitle(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE)));
                event.setDtStart(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                event.setDtEnd(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND)));
                event.setCalendarId(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID)));
                event.setOrganizer(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ORGANIZER)));
                event.setEventLocation(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
                event.setDescription(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)));
                event.setEventTimezone(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)));
                event.setEventEndTimezone(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_END_TIMEZONE)));
                event.setDuration(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DURATION)));
                event.setAllDay(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)));
                event.setRrule(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE)));
                event.setRdate(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RDATE)));
                event.setAvailability(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.AVAILABILITY)));
                event.setGuestCanModify(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_MODIFY)));
                event.setGuestCanInviteOthers(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS)));
                event.setGuestCanSeeGuest(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS)));
                LogUtils.Logger.debug("SystemCalendar", "第" + i + "项 Event 项: " + event.toString());
                calendarEvents.add(event);

            } while (cursor.moveToNext());

            cursor.close();

        } else {
            LogUtils.Logger.info("SystemCalendar", "没有找到该日程 Event 数据");
        }

        return calendarEvents;
    }
}
