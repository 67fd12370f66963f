/*
 * Reads expanded occurrences of calendar events from the Android Calendar provider's Instances
 * table and deletes them. Both read methods append a start and end time to the Instances URI so
 * the provider returns the occurrences in that window. They walk the cursor once and copy selected
 * columns into InstanceModel objects in cursor order. getInstancesForEvent filters to one event id
 * and getInstancesInRange takes every event. All three methods run on the calling thread, and the
 * read methods return an empty list rather than null when nothing matches.
 */
package com.calvovo.smarttool.ui.schedule.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.ui.schedule.calendar2.InstanceModel;

import java.util.ArrayList;

public class InstanceQuery {


    public static ArrayList<InstanceModel> getInstancesForEvent(Context context, String systemEventId, long startTime, long endTime) {

        final String selection = CalendarContract.Instances.EVENT_ID + " = ?";
        final String[] selectionArgs = new String[]{systemEventId};

        // Construct the query with the desired date range.
        Uri.Builder eventBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The two appended ids form the time window: start 1000 and end 2000 give
        // .../instances/when/1000/2000, and the provider expands recurring events into each
        // occurrence in that span.
        ContentUris.appendId(eventBuilder, startTime);
        ContentUris.appendId(eventBuilder, endTime);
        // A null projection returns all columns, so each getColumnIndex lookup below finds its
        // column.
        Cursor cursor = context.getContentResolver().query(eventBuilder.build(), null, selection, selectionArgs, null);


        ArrayList<InstanceModel> instances = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {

            // i only numbers the rows in the log line.
            int i = 0;

            do {

                i += 1;
                InstanceModel instance = new InstanceModel();
                // The event id is taken from the argument rather than the cursor, since every row
                // matched it.
                instance.setEventId(systemEventId);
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

    public static ArrayList<InstanceModel> getInstancesInRange(Context context, long startTime, long endTime) {

        // Construct the query with the desired date range.
        Uri.Builder eventBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(eventBuilder, startTime);
        ContentUris.appendId(eventBuilder, endTime);
        // There is no selection, so every event's occurrences in the window are returned, each row
        // carrying its own EVENT_ID.
        Cursor cursor = context.getContentResolver().query(eventBuilder.build(), null, null, null, null);

        ArrayList<InstanceModel> instances = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {

            int i = 0;

            do {

                i += 1;
                InstanceModel instance = new InstanceModel();
                instance.setEventId(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID)));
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


    public static int deleteInstances(Context context, String systemEventId, long endTime) {


        String where = CalendarContract.Instances.EVENT_ID + " = ?";
        final String[] selectionArgs = new String[]{systemEventId};


        // Appends only endTime to the by-day Instances URI and deletes the rows whose EVENT_ID
        // matches; the returned count is whatever the resolver reports.
        Uri.Builder eventBuilder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
        ContentUris.appendId(eventBuilder, endTime);
        int deletedCount = context.getContentResolver().delete(eventBuilder.build(), where, selectionArgs);
        LogUtils.Logger.debug("SystemCalendar", "已删除 Instance " + deletedCount + " 项");
        return deletedCount;
    }
}
