/*
 * Finds or creates this app's local calendar in the Android Calendar provider and reports its row
 * id asynchronously. queryCalendarId builds a static AsyncQueryHandler whose callback wraps the
 * caller's. The query looks for a calendar whose account name, account type and owner account
 * equal the constants below, and a miss makes the wrapper call insertCalendar on that same
 * handler. The insert's outcome returns through the wrapper, so a newly created calendar's id
 * reaches the caller the same way a found one does. insertCalendar relies on sHandler, so it works
 * only after queryCalendarId has set it.
 */
package com.calvovo.smarttool.ui.schedule.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.calvovo.library.util.LogUtils;

public class CalendarHelper2 {

    /**
     * The insert writes the same account name, type and owner values that the query matches on, so
     * a calendar created once is found by later queries.
     */
    public static final String ACCOUNT_NAME = "TimeSequence";
    public static final String CALENDAR_NAME = "TimeSequence";
    public static final String ACCOUNT_TYPE = "LOCAL";
    public static final String DISPLAY_NAME = "时光序";

    public static final int CALENDAR_TOKEN = 0x0101;
    public static final int QUERY_TOKEN = 0x0102;
    private static final int TOKEN_MAGIC = 0x01020304;
    /**
     * Shared by the query and insert steps and replaced on every queryCalendarId call, so an
     * insert started by an older pending query reports to the newest callback.
     */
    private static CalendarQueryHandler sHandler;
    private ResultCallback callback;

    private static final int INSERT_TOKEN = 0x1111;

    static class CalendarQueryHandler extends AsyncQueryHandler {

        ResultCallback callback;

        CalendarQueryHandler(ContentResolver cr,ResultCallback callback) {
            super(cr);
            this.callback = callback;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            // moveToNext from the initial position lands on the first row, so only the first
            // matching calendar is used; column 0 is _ID because the projection holds just that
            // column.
            if (cursor != null && cursor.moveToNext()) {
                String calendarId = cursor.getString(0);
                LogUtils.Logger.info("CalendarHelper", "自定制 Calendar ID : "+calendarId);
                if(callback != null){
                    callback.onResult(true,calendarId);
                }
                cursor.close();
            }else {
                if(callback != null){
                    callback.onResult(false,"-1");
                }
            }

        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {

            // The provider returns the new row's URI, whose last segment is the id: a URI ending
            // in /calendars/7 gives id 7 and reports "7". A null URI becomes 0 and counts as
            // failure.
            long id = uri != null ? Long.parseLong(uri.getLastPathSegment()) : 0;
            if (id != 0) {
                if(callback != null){
                    callback.onResult(true,String.valueOf(id));
                }
                LogUtils.Logger.info("CalendarHelper", "自定制 Calendar 创建成功, ID : "+id);
            }else {
                if(callback != null){
                    callback.onResult(false,"1");
                }
                LogUtils.Logger.info("CalendarHelper", "自定制 Calendar 创建失败");
            }
        }
    }

    /**
     * On success, result holds the calendar id as text; on failure it holds a fixed code, "-1"
     * after a failed query and "1" after a failed insert.
     */
    public interface ResultCallback{

        void onResult(boolean isSuccess,String result);
    }

    public static void queryCalendarId(Context context,final ResultCallback callback) {

        sHandler = new CalendarQueryHandler(context.getContentResolver(), new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String result) {
                // Creates the local calendar when the query finds none
                if (!isSuccess) {
                    // Any false result reaches this branch, whether it came from the query or from
                    // the insert.
                    insertCalendar();
                }else {
                    callback.onResult(true,result);
                }
            }
        });

        final String[] EVENT_PROJECTION = new String[]{
                CalendarContract.Calendars._ID
        };

        String selection = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND ("+ CalendarContract.Calendars.OWNER_ACCOUNT+" = ?))";

        String[] selectionArgs = new String[]{ACCOUNT_NAME, ACCOUNT_TYPE,ACCOUNT_NAME};

        sHandler.startQuery(QUERY_TOKEN, null, CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION, selection, selectionArgs, null);
    }

    private static void insertCalendar() {

        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        contentValues.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#3599ff"));
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);

        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        // The provider accepts inserts into Calendars only from a sync adapter, so the URI marks
        // the caller as one and names the account it acts for; these values match the account name
        // and type in contentValues.
        Uri calendarUri = uri.buildUpon()
                .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();

        sHandler.startInsert(INSERT_TOKEN, null, calendarUri, contentValues);
    }
}
