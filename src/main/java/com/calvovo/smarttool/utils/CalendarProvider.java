/*
 * Writes reminders into the device calendar through the Calendar content provider.
 * addEventWithReminder first calls ensureLocalCalendar. That method looks up a calendar owned by a
 * fixed local account; if none exists, it inserts one as a sync adapter and looks it up again. The
 * resulting row id then anchors a one-millisecond event and a 10-minute alert reminder tied to
 * that event. Any failure along the way ends the call quietly, with nothing returned to the
 * caller. All calls go through the caller's ContentResolver, so the calendar read and write
 * permissions must already be granted or the provider throws SecurityException.
 */
package com.calvovo.smarttool.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarProvider {

    /**
     * This is the base URI for calendar rows. getLocalCalendarId re-parses it from its string form
     * before querying.
     */
    private static Uri CALENDARS_URI = CalendarContract.Calendars.CONTENT_URI;
    public static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,                         // 0
            CalendarContract.Calendars.ACCOUNT_NAME,                // 1
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,       // 2
            CalendarContract.Calendars.OWNER_ACCOUNT                // 3
    };
    public static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Events._ID,                     // 0
            CalendarContract.Events.CALENDAR_ID,             // 1
            CalendarContract.Events.TITLE,                   // 2
            CalendarContract.Events.DESCRIPTION,             // 3
            CalendarContract.Events.EVENT_LOCATION,          // 4
            CalendarContract.Events.DTSTART,                 // 5
            CalendarContract.Events.DTEND,                   // 6
            CalendarContract.Events.EVENT_TIMEZONE,          // 7
            CalendarContract.Events.HAS_ALARM,               // 8
            CalendarContract.Events.ALL_DAY,                 // 9
            CalendarContract.Events.AVAILABILITY,            // 10
            CalendarContract.Events.ACCESS_LEVEL,            // 11
            CalendarContract.Events.STATUS,                  // 12
    };
    public static final String[] REMINDER_PROJECTION = new String[]{
            CalendarContract.Reminders._ID,                 // 0
            CalendarContract.Reminders.EVENT_ID,            // 1
            CalendarContract.Reminders.MINUTES,             // 2
            CalendarContract.Reminders.METHOD,              // 3
    };

    public static final String[] ATTENDEE_PROJECTION = new String[]{
            CalendarContract.Attendees._ID,                      // 0
            CalendarContract.Attendees.ATTENDEE_NAME,            // 1
            CalendarContract.Attendees.ATTENDEE_EMAIL,           // 2
            CalendarContract.Attendees.ATTENDEE_STATUS,          // 3
    };

    /**
     * The account name and type identify the app's own calendar. createLocalCalendar writes them
     * and getLocalCalendarId filters on them, so changing either one makes an existing calendar
     * unfindable and causes a new one to be created.
     */
    private static String LOCAL_CALENDAR_NAME = "test";
    private static String LOCAL_ACCOUNT_NAME = "test@calendar.example";
    private static String LOCAL_ACCOUNT_TYPE = "com.android.exchange";
    private static String LOCAL_DISPLAY_NAME = "测试账户";
    /**
     * String forms of the provider URIs used for inserts. They address the same tables as the
     * CalendarContract content URIs.
     */
    private static String CALENDARS_URI_STRING = "content://com.android.calendar/calendars";
    private static String EVENTS_URI_STRING = "content://com.android.calendar/events";
    private static String REMINDERS_URI_STRING = "content://com.android.calendar/reminders";

    private Uri eventsUri = CalendarContract.Events.CONTENT_URI;
    private Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;
    private Uri attendeesUri = CalendarContract.Attendees.CONTENT_URI;

    /**
     * Returns the _ID of the first calendar row matching the local account name and type. It
     * returns -1 when the query gives no cursor or no rows. The cursor is closed in finally even
     * if reading the column throws.
     */
    public static int getLocalCalendarId(Context context) {
        int calendarId = -1;
        Cursor userCursor = context.getContentResolver().query(Uri.parse(String.valueOf(CALENDARS_URI)), null,
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{LOCAL_ACCOUNT_NAME, LOCAL_ACCOUNT_TYPE}, null);
        if (null == userCursor) {
            if (null != userCursor) {
                userCursor.close();
            }
            return -1;
        } else {
            try {
                int count = userCursor.getCount();
                if (count > 0) {
                    userCursor.moveToFirst();
                    calendarId = userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                }
            } finally {
                if (null != userCursor) {
                    userCursor.close();
                }
            }
            return calendarId;
        }
    }

    /**
     * Builds a visible, blue, owner-access calendar in the device's default time zone. It returns
     * the new row id parsed from the inserted URI, or -1 when the provider returns null.
     */
    private static long createLocalCalendar(Context context) {
        long result = -1;
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, LOCAL_CALENDAR_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, LOCAL_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, LOCAL_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, LOCAL_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUri = Uri.parse(CALENDARS_URI_STRING);
        // The provider allows inserts into the calendars table only from sync adapters. The URI
        // therefore carries CALLER_IS_SYNCADAPTER=true plus the account name and type, which must
        // match the values in the row.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, LOCAL_ACCOUNT_TYPE)
                .build();
        Uri insertedUri = context.getContentResolver().insert(calendarUri, value);
        result = insertedUri == null ? -1 : ContentUris.parseId(insertedUri);
        return result;
    }

    /**
     * Returns a usable calendar id or -1. When the lookup finds nothing, it creates the calendar
     * and then queries again instead of using the inserted id. For example, on a first run the
     * lookup gives -1, the insert succeeds, and the second lookup returns the new row's id.
     */
    private static int ensureLocalCalendar(Context context) {
        int localId = CalendarProvider.getLocalCalendarId(context);
        if (localId < 0) {
            long calId = createLocalCalendar(context);
            if (calId >= 0) {
                localId = getLocalCalendarId(context);
            } else {
                localId = -1;
            }
        }
        return localId;
    }

    public static void addEventWithReminder(Context context, String title, String note, long startTime) {
        // A value of -1 means the calendar could be neither found nor created, so nothing is
        // inserted.
        int calId = ensureLocalCalendar(context);
        if (calId < 0) {
            return;
        }
        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, note);
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calId);
        // startTime is in epoch milliseconds, and the Calendar round trip returns it unchanged.
        // The event ends one millisecond later, e.g. a start of 5000 gives DTEND 5001.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startTime);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(start + 1);
        long end = mCalendar.getTime().getTime();
        eventValues.put(CalendarContract.Events.DTSTART, start);
        eventValues.put(CalendarContract.Events.DTEND, end);
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for non-recurring events. This one is fixed rather
        // than taken from the device, but DTSTART and DTEND are UTC milliseconds either way.
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        //Uri新增事件insert
        Uri newEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI_STRING), eventValues);

        // Without the new event's URI there is no id to attach a reminder to.
        if (newEvent == null)
            return;

        ContentValues reminderValues = new ContentValues();
        // The reminder links to the event by the id parsed from the inserted URI. It fires an
        // alert 10 minutes before DTSTART.
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        reminderValues.put(CalendarContract.Reminders.MINUTES, 10);
        reminderValues.put(CalendarContract.Reminders.METHOD,
                CalendarContract.Reminders.METHOD_ALERT);

        // A null result means the reminder was not stored. The event remains without it, and
        // nothing is reported.
        Uri newReminder = context.getContentResolver().insert(Uri.parse(REMINDERS_URI_STRING), reminderValues);
        if (newReminder == null)
            return;
    }
}
