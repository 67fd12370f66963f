/*
 * Lists the reminders attached to one calendar event by querying the provider's Reminders table on
 * the calling thread. Each row's event id, minutes and method are copied into a ReminderModel, in
 * cursor order.
 */
package com.calvovo.smarttool.ui.schedule.calendar;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.ui.schedule.calendar2.ReminderModel;

import java.util.ArrayList;

public class ReminderQuery {

    public static ArrayList<ReminderModel> getReminders(Context context, String systemEventId) {

        // Only these three columns are fetched, so every getColumnIndex below must name one of
        // them.
        final String[] projections = new String[]{CalendarContract.Reminders.EVENT_ID, CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD};

        String where = CalendarContract.Reminders.EVENT_ID + " = ?";
        final String[] selectionArgs = new String[]{systemEventId};
        Cursor cursor = context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, projections, "(" + where + ")", selectionArgs, null);

        ArrayList<ReminderModel> instances = new ArrayList<>();
        // With no cursor or no matching reminder, the method returns an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {

            int i = 0;

            do {

                i += 1;
                ReminderModel reminder = new ReminderModel();
                reminder.setEventId(cursor.getString(cursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID)));
                // Minutes and method are read as text here, whatever their stored type.
                reminder.setMinute(cursor.getString(cursor.getColumnIndex(CalendarContract.Reminders.MINUTES)));
                reminder.setMethod(cursor.getString(cursor.getColumnIndex(CalendarContract.Reminders.METHOD)));
                LogUtils.Logger.debug("SystemCalendar", "第" + i + "项 Reminder 项: " + reminder.toString());
                instances.add(reminder);

            } while (cursor.moveToNext());

            cursor.close();

        } else {
            LogUtils.Logger.info("SystemCalendar", "没有找到该日程 Reminder 数据");
        }

        return instances;
    }
}
