package com.calvovo.smarttool.ui.schedule.calendar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.CalendarEvent;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.schedule.calendar2.InstanceModel;
import com.necer.ncalendar.utils.DayUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CalendarHelper {
    /**
     * Tag for the error log written when loadEventTodo's query throws.
     */
    private static String TAG= CalendarHelper.class.getSimpleName();

    /**
     * Named small integers used as offsets and indexes, for example ONE as a day step and TWO as a
     * cursor column index.
     */
    private static final int ZERO=0;
    private static final int ONE=1;
    private static final int TWO=2;
    private static final int THREE=3;
    private static final int FOUR=4;
    private static final int FIVE=5;
    private static final int SIX=6;
    private static final int SEVEN=7;

    /**
     * Calendar written by insertEvent and updateEvent when the event names none, and the only
     * selection argument in loadEventTodo; several selections also hard-code calendar_id = 1 in
     * their SQL.
     */
    private static final String DEFAULT_CALENDAR_ID="1";
    /**
     * Organizer written by insertEvent and updateEvent when the event has none.
     */
    private static final String ORGANIZER_NAME="TimeSequence";
    /**
     * Single shared formatter used by parseDate, reading fourteen-digit year-to-second strings
     * with no separators.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);


    /**
     * Runs queryTodoUnits on SmartToolApplication's scheduler and delivers its single list through
     * onNext on the Android main thread, so provider I/O stays off the UI thread while subscribers
     * can touch views.
     */
    public static Observable<List<TodoUnitData>> getTodoUnitsObservable(final Context context, final long startMillis,final long endMillis){
        return Observable
                .create(new Observable.OnSubscribe<List<TodoUnitData>>() {
                    @Override
                    public void call(Subscriber<? super List<TodoUnitData>> subscriber) {
                        subscriber.onNext(queryTodoUnits(context,startMillis,endMillis));
                    }
                })
                .subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }


    //将calendar中的事件数据转换成todoList
    public static List<TodoUnitData> queryTodoUnits(Context context, long startMillis, long endMillis){
        // Returned as-is when syncing is off or READ_CALENDAR is not granted, so callers get an
        // empty list rather than null.
        List<TodoUnitData> todoUnitDatas=new ArrayList<>();
        // The user's sync preference is checked before the permission, and both must hold before
        // any provider query runs.
        boolean sync= com.calvovo.smarttool.prefs.UserPrefs.getDefaultInstance().isSyncSystemCalendar();
        if(sync&&ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED){
            LogUtils.Logger.log("test","startMillis : "+startMillis+" endMillis : "+endMillis);
            final ArrayList<InstanceModel> instances=new ArrayList<>();

            DateTime mStartDay=new DateTime(startMillis);
            DateTime mEndDay=new DateTime(endMillis);
            // Number of whole 24-hour spans between the bounds, truncated. The loop runs size+1
            // times. Example: start at 00:00 on day D and end at 23:59:59.999 on day D+2 is just
            // under 72 hours, so size = 2 and days D, D+1 and D+2 are queried.
            long size=(mEndDay.getMillis()-mStartDay.getMillis())/(24*60*60*1000);
            // The first window runs from local midnight of the start day to 23:59:59.999. Day
            // boundaries follow JodaTime's default time zone.
            long flagStartMillis=mStartDay.withTimeAtStartOfDay().getMillis();
            long flagEndMillis=mStartDay.withTime(23, 59, 59, 999).getMillis();
            // Each pass queries one day's window and then moves to day i after the start. Later
            // windows begin at startMillis's clock time on that day rather than at midnight, and
            // end at 23:59:59.999.
            for(int i=1;i<=size+ONE;i++){
                // Querying day by day lets a recurring event contribute one instance for every day
                // it occurs. queryCalendarInstances removes duplicates only within a single call,
                // so one day at a time.
                List<InstanceModel> instanceModels=queryCalendarInstances(context, flagStartMillis, flagEndMillis);
                if(instanceModels!=null){
                    // A null result means the provider returned no cursor for that day, and the
                    // day is skipped.
                    instances.addAll(instanceModels);
                }
                flagStartMillis=mStartDay.plusDays(i).getMillis();
                flagEndMillis=mStartDay.plusDays(i).withTime(23,59,59,999).getMillis();
            }

            // instances is created above and cannot be null here, so in practice only the size
            // check matters. It returns the empty list before any Events lookups.
            if(instances == null || instances.size() == 0){
                return todoUnitDatas;
            }
            for(InstanceModel instanceModel:instances){
                // loadEventTodo yields null when the event is not in calendar "1", has no row, or
                // its lookup throws, so such instances are dropped from the result.
                TodoData todoData=loadEventTodo(context,instanceModel);
                if(todoData!=null){
                    TodoUnitData todoUnitData=new TodoUnitData(todoData);
                    // "os" tags entries that come from the system calendar rather than from the
                    // app's own data.
                    todoUnitData.setSpecialtype("os");
                    todoUnitDatas.add(todoUnitData);
                }
            }
        }
        return todoUnitDatas;
    }



    // 查询时间段内的日历事件实例，同一事件只保留一个
    private static List<InstanceModel> queryCalendarInstances(Context context,long startMillis,long endMillis){
        // The method returns null only when the provider gives no cursor; otherwise it returns a
        // list, which may be empty.
        ContentResolver contentResolver=context.getContentResolver();
        List<InstanceModel> instances=null;
        Map<String,InstanceModel> instanceModelMap=new HashMap<>();

        // The Instances URI takes the range as two appended path segments, begin then end millis.
        // The order of the two appendId calls therefore matters, and the provider expands
        // recurring events into individual occurrences within that range.
        Uri.Builder builder= CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder,startMillis);
        ContentUris.appendId(builder,endMillis);
        // A null projection returns all columns, which the getColumnIndex lookups below rely on.
        Cursor cursor=contentResolver.query(builder.build(), null, null, null, null);
        if(cursor!=null) {
            instances = new ArrayList<>();

            while (cursor.moveToNext()) {
                InstanceModel instanceModel = new InstanceModel();
                instanceModel.setEventId(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID)));
                // Holds the window start, so its date is the day being queried.
                DateTime monitoredCalendarDay=new DateTime(startMillis);
                DateTime trueDay=new DateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.BEGIN))));
                // Begin is rebuilt from the queried day's date plus the instance's own clock time.
                // Example: a window on day D and an occurrence starting at 23:00 on day D-1 that
                // overlaps it give D 23:00 here while trueDay stays on D-1, so the check below
                // rejects it.
                DateTime startCalendarDay=monitoredCalendarDay.withTime(trueDay.getHourOfDay(),trueDay.getMinuteOfHour(),trueDay.getSecondOfMinute(),trueDay.getMillisOfSecond());
                instanceModel.setBegin(String.valueOf(startCalendarDay.getMillis()));
                // End and the day and minute fields are stored as the provider's raw strings; only
                // Begin is moved onto the queried day.
                instanceModel.setEnd(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.END)));
                instanceModel.setStartDay(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.START_DAY)));
                instanceModel.setStartMinute(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.START_MINUTE)));
                instanceModel.setEndDay(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.END_DAY)));
                instanceModel.setEndMinute(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.END_MINUTE)));
                //抛去重复的
                if(!instanceModelMap.containsKey(instanceModel.getEventId())){
                    // An instance is kept only if it actually starts on the queried day. The map
                    // entry is added only after this check passes, so a rejected instance does not
                    // block a later instance of the same event that does start that day.
                    if(startCalendarDay.getYear()==trueDay.getYear()&&startCalendarDay.getMonthOfYear()==trueDay.getMonthOfYear()&&startCalendarDay.getDayOfMonth()==trueDay.getDayOfMonth()) {
                        instanceModelMap.put(instanceModel.getEventId(), instanceModel);
                        instances.add(instanceModel);
                    }
                }
            }
            // The cursor is known to be non-null inside this block; it is closed once all rows
            // have been read.
            if(cursor!=null)
                cursor.close();
        }
        return instances;
    }


    private static TodoData loadEventTodo(Context context,InstanceModel instanceModel){
        List<TodoData> todoList = new ArrayList<TodoData>();
        // Binds DEFAULT_CALENDAR_ID to the calendar_id placeholder, so events from any other
        // calendar produce no row and a null result.
        String[] whereArgs = new String[] {
                DEFAULT_CALENDAR_ID
        };

        Cursor cursor = null;
        try {
            // A non-numeric event id makes Long.parseLong throw. The catch below logs it, and the
            // method returns null.
            cursor = context.getContentResolver().query(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,Long.parseLong(instanceModel.getEventId())),
                    null, "(calendar_id = ?)", whereArgs, null);
            if (cursor == null) {
                return null;
            }
            int count=0;
            while (cursor.moveToNext()) {
                count++;
                TodoData todo = new TodoData();
                todo.setSystemEventId(instanceModel.getEventId());
                // The event title fills both the title and the short title.
                todo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                todo.setShorttitle(cursor.getString(cursor.getColumnIndex("title")));
                todo.setTodotime(Long.valueOf(instanceModel.getBegin()));
                // Every system event gets classify id 7 and importance 0, whatever its content.
                todo.setTodoclassifyid(7);
                todo.setImportance(0);

                String rrule = cursor.getString(cursor.getColumnIndex("rrule"));
                // Any non-empty rrule marks the to-do as repeating; the rule itself is not parsed.
                boolean hasRepeat = !TextUtils.isEmpty(rrule);
                todo.setRepeatSystem(hasRepeat);
                todo.setTodotype("os");
                todo.setTodosubtype("os");
                todoList.add(todo);
            }
        } catch (Exception e) {
            // Rows converted before the exception are kept, so the method can still return the
            // last of them.
            Log.e(TAG, "查询系统日程出错: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return todoList.size()==0?null:todoList.get(todoList.size()-1);
    }

    /**
     * 根据系统的日程id打开日程
     */
    public static void openCalendarEvent(Context context,String calendarItemId){
        // Empty or non-numeric ids show a toast and return before Long.parseLong is reached.
        if(TextUtils.isEmpty(calendarItemId)||!StringUtils.isNumeric(calendarItemId)){
            ToastUtils.showShortToast("日程数据ID错误");
            return;
        }
        Uri uri= ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,Long.parseLong(calendarItemId));
        // ACTION_VIEW on the event's content URI. If no installed activity handles it,
        // startActivity throws ActivityNotFoundException.
        Intent intent=new Intent(Intent.ACTION_VIEW).setData(uri);
        context.startActivity(intent);
    }


    /**
     * 根据日历id获取对应的日历所有的事件
     * @param context
     * @param calendarID
     */
    public static void queryEventsByCalendar(Context context,String calendarID,QueryCallback queryCallback){
        String selection="(calendar_id = ?)";
        String[] selectionArgs=new String[]{calendarID};
        // A fresh handler is created for each call. AsyncQueryHandler delivers results on the
        // Looper of the thread that constructs it, so the caller's thread needs a Looper.
        CalendarQueryHandler queryHandler=new CalendarQueryHandler(context.getContentResolver());
        queryHandler.setQueryCallback(queryCallback);
        // Token 0, no cookie and a null projection; the null projection is required by
        // onQueryComplete, which reads every column by name.
        queryHandler.startQuery(0,null, CalendarContract.Events.CONTENT_URI,null,selection,selectionArgs,null);
    }


    /**
     * 查询日历中一段时间范围内的所有事件
     * @param calendarId    日历id
     * @param queryCallback 查询结果回调接口
     */
    public static void queryEventsInRange(Context context, String calendarId, long startMillis, long endMillis, QueryCallback queryCallback){
        // Calendar 1 is written into the SQL as a literal, while the other placeholders take their
        // values from selectionArgs in the order calendar id, start and end.
        String selection="((calendar_id = 1) OR (calendar_id = ?) AND (dtstart >= ?) AND (dtend <= ?))";

        String[] selectionArgs=new String[]{calendarId,String.valueOf(startMillis),String.valueOf(endMillis)};
        CalendarQueryHandler queryHandler=new CalendarQueryHandler(context.getContentResolver());
        queryHandler.setQueryCallback(queryCallback);
        queryHandler.startQuery(0,null, CalendarContract.Events.CONTENT_URI,null,selection,selectionArgs,null);
    }


    /**
     * 查询该天的所有事件
     * @param context
     * @param mills
     * @param queryCallback
     */
    public static void queryEventsOfDay(Context context,long mills,QueryCallback queryCallback){
        // Matches only events in calendar 1 whose dtstart and dtend both fall inside the day.
        String selection="((calendar_id = 1) AND (dtstart >= ?) AND (dtend <= ?))";

        DateTime calendarDay=new DateTime(mills);
        long startTime=calendarDay.withTimeAtStartOfDay().getMillis();
        // The next local midnight is used instead of adding 24 hours, so days that are longer or
        // shorter because of a DST change are still covered exactly. Example: mills at 15:30 on
        // day D gives bounds D 00:00 and D+1 00:00.
        long endTime=calendarDay.plusDays(ONE).withTimeAtStartOfDay().getMillis();

        String[] selectionArgs=new String[]{String.valueOf(startTime),String.valueOf(endTime)};
        CalendarQueryHandler queryHandler=new CalendarQueryHandler(context.getContentResolver());
        queryHandler.setQueryCallback(queryCallback);
        queryHandler.startQuery(0,null, CalendarContract.Events.CONTENT_URI,null,selection,selectionArgs,null);
    }

    /**
     * 查询该月所有事件
     * @param context
     * @param mills
     * @param queryCallback
     */
    public static void queryEventsOfDates(Context context, long mills, QueryCallback queryCallback) {
        String selection="((calendar_id = 1) AND (dtstart >= ?) AND (dtend <= ?))";

        DateTime calendarDay=new DateTime(mills);
        // The range runs from the first to the last day DayUtils returns for this month. A null or
        // empty list returns silently, so no query starts and no callback fires.
        List<DateTime> days=DayUtils.getMonthDays(calendarDay);
        if(days==null||days.size()<=0)
            return;
        long startTime=days.get(ZERO).withTimeAtStartOfDay().getMillis();
        // The end bound is the midnight after the last listed day, so events on that last day
        // still satisfy dtend <= end.
        long endTime=days.get(days.size()-ONE).plusDays(ONE).withTimeAtStartOfDay().getMillis();

        String[] selectionArgs=new String[]{String.valueOf(startTime),String.valueOf(endTime)};
        CalendarQueryHandler queryHandler=new CalendarQueryHandler(context.getContentResolver());
        queryHandler.setQueryCallback(queryCallback);
        queryHandler.startQuery(0,null, CalendarContract.Events.CONTENT_URI,null,selection,selectionArgs,null);
    }


    /**
     * 查询该星期所有事件
     * @param context
     * @param mills
     * @param queryCallback
     */
    public static void queryEventsOfWeek(Context context,long mills,QueryCallback queryCallback){
        String selection="((calendar_id = 1) AND (dtstart >= ?) AND (dtend <= ?))";

        DateTime calendarDay=new DateTime(mills);
        // withDayOfMonth keeps mills's clock time, so the range spans day 1 of mills's month to
        // day 1 of the next month, both at that time. Example: mills at 10:00 on the 17th gives
        // day 1 at 10:00 to next month's day 1 at 10:00.
        long startTime=calendarDay.withDayOfMonth(ONE).getMillis();
        long endTime=calendarDay.plusMonths(ONE).withDayOfMonth(ONE).getMillis();

        String[] selectionArgs=new String[]{String.valueOf(startTime),String.valueOf(endTime)};
        CalendarQueryHandler queryHandler=new CalendarQueryHandler(context.getContentResolver());
        queryHandler.setQueryCallback(queryCallback);
        queryHandler.startQuery(0,null, CalendarContract.Events.CONTENT_URI,null,selection,selectionArgs,null);
    }




    /**
     * Inserts synchronously and returns the new event id. It returns -1 when the event is null,
     * when it has no start time, or when the provider returns no usable URI. The caller must
     * already hold calendar write permission.
     */
    @SuppressLint("MissingPermission")
    public static long insertEvent(Context context,CalendarEvent calendarEvent){
        long id=-ONE;
        if (calendarEvent != null) {
            ContentValues values = new ContentValues();
            // Calendar id and organizer are always written, falling back to the class defaults
            // when empty. Other optional fields are written only when non-empty.
            if(!TextUtils.isEmpty(calendarEvent.getCalendar_id())){
                values.put(CalendarContract.Events.CALENDAR_ID, calendarEvent.getCalendar_id());
            }else{
                values.put(CalendarContract.Events.CALENDAR_ID, DEFAULT_CALENDAR_ID);
            }
            if(!TextUtils.isEmpty(calendarEvent.getOrganizer())){
                values.put(CalendarContract.Events.ORGANIZER, calendarEvent.getOrganizer());
            }else{
                values.put(CalendarContract.Events.ORGANIZER, ORGANIZER_NAME);
            }
            if(!TextUtils.isEmpty(calendarEvent.getTitle())){
                values.put(CalendarContract.Events.TITLE, calendarEvent.getTitle());
            }
            if(!TextUtils.isEmpty(calendarEvent.getEvent_location())){
                values.put(CalendarContract.Events.EVENT_LOCATION, calendarEvent.getEvent_location());
            }
            if(!TextUtils.isEmpty(calendarEvent.getDescption())){
                values.put(CalendarContract.Events.DESCRIPTION, calendarEvent.getDescption());
            }
            // Without a start time the method returns -1 before the provider is touched.
            if(!TextUtils.isEmpty(calendarEvent.getDtStart())){
                values.put(CalendarContract.Events.DTSTART, calendarEvent.getDtStart());
            }else{
                return id;
            }
            if(!TextUtils.isEmpty(calendarEvent.getDtEnd())){
                values.put(CalendarContract.Events.DTEND, calendarEvent.getDtEnd());
            }
            //强制设置时区为东8区
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            // A non-empty end timezone on the event only triggers writing the fixed zone; its own
            // value is not used.
            if(!TextUtils.isEmpty(calendarEvent.getEvent_end_timezone())){
                values.put(CalendarContract.Events.EVENT_END_TIMEZONE, "Asia/Shanghai");
            }
            if(!TextUtils.isEmpty(calendarEvent.getDuration())){
                values.put(CalendarContract.Events.DURATION, calendarEvent.getDuration());
            }
            if(!TextUtils.isEmpty(calendarEvent.getAll_day())){
                values.put(CalendarContract.Events.ALL_DAY, calendarEvent.getAll_day());
            }
            if(!TextUtils.isEmpty(calendarEvent.getRrule())){
                values.put(CalendarContract.Events.RRULE, calendarEvent.getRrule());
            }
            if(!TextUtils.isEmpty(calendarEvent.getRdate())){
                values.put(CalendarContract.Events.RDATE, calendarEvent.getRdate());
            }
            if(!TextUtils.isEmpty(calendarEvent.getAvailablity())){
                values.put(CalendarContract.Events.AVAILABILITY, calendarEvent.getAvailablity());
            }
            if(!TextUtils.isEmpty(calendarEvent.getGuest_can_modify())){
                values.put(CalendarContract.Events.GUESTS_CAN_MODIFY, calendarEvent.getGuest_can_modify());
            }
            if(!TextUtils.isEmpty(calendarEvent.getGuest_can_invite_others())){
                values.put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, calendarEvent.getGuest_can_invite_others());
            }
            if(!TextUtils.isEmpty(calendarEvent.getGuest_can_see_guest())){
                values.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS, calendarEvent.getGuest_can_see_guest());
            }

            // The URI returned by the insert ends with the new row's id, which is parsed below.
            Uri uri=context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI,values);
            if(uri!=null&&!TextUtils.isEmpty(uri.getLastPathSegment())){
                id=Long.parseLong(uri.getLastPathSegment());
                LogUtils.Logger.log("CalendarHelper","插入一条数据 : "+id);
            }
        }
        return id;
    }


    /**
     * 修改系统日历事件
     * @param context
     * @param calendarEvent
     */
    public static void updateEvent(Context context,CalendarEvent calendarEvent){
        // Updates the row addressed by getId(). Fields that are empty on the event are not put
        // into the values and stay unchanged, except calendar id and organizer, which fall back to
        // the defaults and so always overwrite.
        if(calendarEvent!=null){
            ContentValues values = new ContentValues();
            if(!TextUtils.isEmpty(calendarEvent.getCalendar_id())){
                values.put(CalendarContract.Events.CALENDAR_ID, calendarEvent.getCalendar_id());
            }else{
                values.put(CalendarContract.Events.CALENDAR_ID, DEFAULT_CALENDAR_ID);
            }
            if(!TextUtils.isEmpty(calendarEvent.getOrganizer())){
                values.put(CalendarContract.Events.ORGANIZER, calendarEvent.getOrganizer());
            }else{
                values.put(CalendarContract.Events.ORGANIZER, ORGANIZER_NAME);
            }
            if(!TextUtils.isEmpty(calendarEvent.getTitle())){
                values.put(CalendarContract.Events.TITLE, calendarEvent.getTitle());
            }
            if(!TextUtils.isEmpty(calendarEvent.getEvent_location())){
                values.put(CalendarContract.Events.EVENT_LOCATION, calendarEvent.getEvent_location());
            }
            if(!TextUtils.isEmpty(calendarEvent.getDescption())){
                values.put(CalendarContract.Events.DESCRIPTION, calendarEvent.getDescption());
            }
            if(!TextUtils.isEmpty(calendarEvent.getDtStart())){
                values.put(CalendarContract.Events.DTSTART, calendarEvent.getDtStart());
            }
            // A duration takes priority: it is written and dtend is set to an empty string. dtEnd
            // is used only when there is no duration.
            if(!TextUtils.isEmpty(calendarEvent.getDuration())){
                values.put(CalendarContract.Events.DURATION, calendarEvent.getDuration());
                values.put(CalendarContract.Events.DTEND,"");
            }else if(!TextUtils.isEmpty(calendarEvent.getDtEnd())){
                values.put(CalendarContract.Events.DTEND, calendarEvent.getDtEnd());
            }
            if(!TextUtils.isEmpty(calendarEvent.getAll_day())){
                values.put(CalendarContract.Events.ALL_DAY, calendarEvent.getAll_day());
            }
            // The timezone columns are written only when the event already carries a value, and
            // then always as the fixed zone.
            if(!TextUtils.isEmpty(calendarEvent.getEvent_timezone())){
                values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            }
            if(!TextUtils.isEmpty(calendarEvent.getEvent_end_timezone())){
                values.put(CalendarContract.Events.EVENT_END_TIMEZONE, "Asia/Shanghai");
            }
            if(!TextUtils.isEmpty(calendarEvent.getRrule())){
                values.put(CalendarContract.Events.RRULE, calendarEvent.getRrule());
            }
            if(!TextUtils.isEmpty(calendarEvent.getRdate())){
                values.put(CalendarContract.Events.RDATE, calendarEvent.getRdate());
            }
            if(!TextUtils.isEmpty(calendarEvent.getAvailablity())){
                values.put(CalendarContract.Events.AVAILABILITY, calendarEvent.getAvailablity());
            }
            if(!TextUtils.isEmpty(calendarEvent.getGuest_can_modify())){
                values.put(CalendarContract.Events.GUESTS_CAN_MODIFY, calendarEvent.getGuest_can_modify());
            }
            if(!TextUtils.isEmpty(calendarEvent.getGuest_can_invite_others())){
                values.put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, calendarEvent.getGuest_can_invite_others());
            }
            if(!TextUtils.isEmpty(calendarEvent.getGuest_can_see_guest())){
                values.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS, calendarEvent.getGuest_can_see_guest());
            }
            Uri uri= ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,calendarEvent.getId());
            // The count of updated rows is only logged; the method returns nothing.
            int updateRow=context.getContentResolver().update(uri,values,null,null);
            LogUtils.Logger.log("CalendarHelper", "更新成功, 共更新 : " + updateRow +" 行");
        }
    }

    /**
     * 删除指定的系统日历事件
     * @param context
     * @param calendarEvent 待删除的事件对象
     */
    public static void deleteEvent(Context context,CalendarEvent calendarEvent){
        if(calendarEvent!=null){
            // Deletes synchronously by the event's id, without touching reminders.
            Uri uri=ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,calendarEvent.getId());
            int deleteCount=context.getContentResolver().delete(uri,null,null);
            LogUtils.Logger.log("CalendarHelper","删除成功, 共删除 : " + deleteCount +" 行");
        }
    }


    /**
     * A non-numeric non-empty id makes Long.parseLong throw here, because nothing catches it.
     */
    public static void deleteEventById(Context context,String calendarItemId){
        if(TextUtils.isEmpty(calendarItemId)){
            return;
        }
        //删除日历数据
        Uri uri= ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,Long.parseLong(calendarItemId));
        context.getContentResolver().delete(uri,null,null);

        //删除提醒数据
        Uri alertUri=ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI,Long.parseLong(calendarItemId));
        // The same numeric id is appended to the Reminders URI, so this removes the reminder row
        // that has that id.
        context.getContentResolver().delete(alertUri,null,null);
    }


    /**
     * 删除日历中的所有事件
     * @param context
     * @param calendarId
     */
    public static void deleteEventsByCalendar(Context context,String calendarId){
        // Deletes events in calendar 1 together with those in the given calendar. Token 3 is
        // passed, but no delete callback is set, so completion is only logged.
        String selection="((calendar_id = 1) OR (calendar_id = ?))";
        String[] selectionArgs=new String[]{calendarId};
        CalendarQueryHandler queryHandler=new CalendarQueryHandler(context.getContentResolver());
        queryHandler.startDelete(3, null, CalendarContract.Events.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * 删除日历中开始时间早于指定时间的非重复事件
     * @param context
     * @param startMillis   开始时间
     */
    public static void deleteEventsBefore(Context context, String calendarId, long startMillis, DeleteCallback deleteCallback){
        // Matches only non-repeating events (rrule is null) whose start is strictly earlier than
        // startMillis.
        String selection="((calendar_id = ?) AND (dtstart < ?) AND  (rrule is null))";
        String[] selectionArgs=new String[]{calendarId,String.valueOf(startMillis)};
        CalendarQueryHandler queryHandler=new CalendarQueryHandler(context.getContentResolver());
        queryHandler.setDeleteCallback(deleteCallback);
        // Token 4 comes back to deleteCallback, so a shared callback can tell this delete apart
        // from others.
        queryHandler.startDelete(4, null, CalendarContract.Events.CONTENT_URI, selection, selectionArgs);
    }


    /**
     * 读取事件的提醒设置
     * @param context
     * @param calendarEvent
     */
    @SuppressLint("MissingPermission")
    public void loadReminder(Context context,CalendarEvent calendarEvent){
        // The projection order fixes the cursor indexes: event id at 0, minutes at 1 and method at
        // 2, read below through ONE and TWO.
        String [] eventIDcol = new String [] {
                CalendarContract.Reminders.EVENT_ID,
                CalendarContract.Reminders.MINUTES,
                CalendarContract.Reminders.METHOD
        };
        ContentResolver cr=context.getContentResolver();
        String selection="("+CalendarContract.Reminders.EVENT_ID+" = ?)";
        String[] seslectArgs=new String[]{String.valueOf(calendarEvent.getId())};
        Cursor reminderCursor=cr.query(CalendarContract.Reminders.CONTENT_URI,eventIDcol,selection,seslectArgs,null);
        if(reminderCursor!=null){
            // Only the first matching reminder is read. When there is none, the event's reminder
            // fields are left unchanged.
            if(reminderCursor.moveToNext()){
                String aheadMinute=reminderCursor.getString(ONE);
                long remindMethod=reminderCursor.getLong(TWO);
                calendarEvent.setAheadMinute(aheadMinute);
                calendarEvent.setRemindMethod(remindMethod);
            }
            reminderCursor.close();
        }
    }


    /**
     * Writes only through update, never insert, on the Reminders row whose id equals the event id;
     * if no such row exists, nothing is stored.
     */
    public void saveReminder(Context context,CalendarEvent calendarEvent){
        if(calendarEvent!=null){
            ContentValues values=new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID,calendarEvent.getId());
            values.put(CalendarContract.Reminders.MINUTES,calendarEvent.getAheadMinute());
            values.put(CalendarContract.Reminders.METHOD,calendarEvent.getRemindMethod());
            Uri uri=ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI,calendarEvent.getId());
            context.getContentResolver().update(uri,values,null,null);
        }
    }


    /**
     * Returns null when the string does not match the pattern, after printing the stack trace.
     */
    private static Date parseDate(String s) {
        Date date = null;
        try {
            date = DATE_FORMAT.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * One handler per operation. The callback fields are read when the operation completes, so
     * they must be set before the matching start call.
     */
    static class CalendarQueryHandler extends AsyncQueryHandler {

        /**
         * Insert and delete results are forwarded only when their callback is non-null; otherwise
         * they are just logged.
         */
        QueryCallback queryCallback;
        LongCallback insertCallback;
        IntCallback intCallback;
        DeleteCallback deleteCallback;
        CalendarQueryHandler(ContentResolver cr) {
            super(cr);
        }
        void setQueryCallback(QueryCallback queryCallback){
            this.queryCallback=queryCallback;
        }
        void setInsertCallback(LongCallback insertCallback){
            this.insertCallback=insertCallback;
        }
        void setIntCallback(IntCallback intCallback){
            this.intCallback=intCallback;
        }
        void setDeleteCallback(DeleteCallback deleteCallback){
            this.deleteCallback=deleteCallback;
        }
        @Override
        protected void onQueryComplete(int token,Object cookie,Cursor cursor){
            // A null cursor shows a toast and nothing else.
            if (null==cursor) {
                ToastUtils.showShortToast("系统日历中没有发现事件数据");
            }else{
                int i=0;
                List<CalendarEvent> calendarEvents=new ArrayList<>();
                // Each row becomes a CalendarEvent. _ID is read as a long and every other column
                // as a string, looked up by name, so this needs the null projection that all
                // callers pass.
                while (cursor.moveToNext()){
                    i++;
                    CalendarEvent event=new CalendarEvent();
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
                    calendarEvents.add(event);
                    Log.i("CalendarHelper","第"+i+"项日历项: "+event.toString());
                }
                // The cursor is closed after the last row has been read.
                cursor.close();
            }
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            // The new id is parsed from the URI's last segment and passed to insertCallback when
            // one is set.
            if(uri!=null&&uri.getLastPathSegment()!=null){
                long id=Long.parseLong(uri.getLastPathSegment());
                if(insertCallback!=null){
                    insertCallback.onLongResult(id);
                }
                Log.i("CalendarHelper","插入数据完成 id: "+id);
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            Log.i("CalendarHelper","共修改了: "+result+" 条数据");
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            // The token passed to startDelete is forwarded so the callback can tell which delete
            // finished.
            if(deleteCallback!=null){
                deleteCallback.onDeleteComplete(token,result);
            }
            Log.i("CalendarHelper","删除普通数据共 : "+result+" 条数据");
        }
    }


    /**
     * Declares no methods; the query methods accept it and store it on the handler.
     */
    public interface QueryCallback {
    }

    public interface LongCallback{
        /**
         * Receives the id parsed from an insert result.
         */
        void onLongResult(long result);
    }

    public interface IntCallback{
        void onIntResult(int result);
    }

    public interface DeleteCallback{
        /**
         * Receives the delete's token and the number of rows deleted.
         */
        void onDeleteComplete(int token, int result);
    }

}
