/*
 * Builds lists of DatePickerBean entries for date and time pickers. One kind covers each calendar
 * day across a millisecond range, optionally tagged with a relative-day or weekday suffix; the
 * others are the fixed lists of 24 hours and 60 minutes. Every call returns a new list and keeps
 * no state between calls.
 */
package com.calvovo.smarttool.utils;

import android.text.TextUtils;

import com.calvovo.smarttool.model.DatePickerBean;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class DatePickerUtils {
	
	/**
	 * 
	 * DatePickerUtil:构建日期类型的picker数据. <br/>
	 * <p>
	 * 调用例：List<DatePickerBean> yearList = DatePickerUtil.buildDateRange("yyyy",false,todaymillis,todaymillis+1000*60*60*24*365L);
	 * </p>
	 * <p>
	 * 得到一个从现在开始一年内的年列表
	 * </p>
	 *
	 */
	public static List<DatePickerBean> buildDateRange(
			String datePattern,boolean needSuffix,
			long startdateInMillis, long enddateInMillis) {
		// Rejects non-positive bounds, an end not after the start, and a null or empty pattern
		// with an unchecked RuntimeException before any list is built.
		if(startdateInMillis <= 0){
			throw new RuntimeException("startdate can not eq or less than 0");
		}
		if(enddateInMillis <= 0){
			throw new RuntimeException("enddate can not eq or less than 0");
		}
		if(enddateInMillis <= startdateInMillis){
			throw new RuntimeException("enddate can not eq or less than startdate");
		}
		if(TextUtils.isEmpty(datePattern)){
			throw new RuntimeException("date pattern can not be null");
		}
		List<DatePickerBean> result = new ArrayList<>();
		// Counts whole days in the span, truncated. The loop below is inclusive, so it emits days
		// + 1 entries: an end exactly 365 days after the start gives 366 entries, and one 36 hours
		// later gives 2.
		long days = (enddateInMillis - startdateInMillis)/(24*60*60*1000);
		// Truncating to midnight in the default zone lets each entry be compared by exact millis
		// with the today, tomorrow and day-after midnights below.
		DateTime start = new DateTime(startdateInMillis).withTimeAtStartOfDay();
		for(int i = 0;i<=days;i++){
			DateTime next = start.plusDays(i);
			DatePickerBean tmp = new DatePickerBean();
			tmp.setYear(next.getYear());
			tmp.setMonth(next.getMonthOfYear());
			tmp.setDay(next.getDayOfMonth());
			tmp.setStrValue(next.toString(datePattern));
			if(needSuffix){
				// DateTime.now() is read again for each comparison. Dates outside the next three
				// days get 周 plus DateUtils.getChineseWeekday, which is passed Joda's day-of-week
				// of 1 (Monday) to 7 (Sunday).
				if (next.getMillis() == DateTime.now()
						.withTimeAtStartOfDay().getMillis()) {
					tmp.setSuffix(" 今天");
				} else if (next.getMillis() == DateTime.now()
						.plusDays(1).withTimeAtStartOfDay().getMillis()) {
					tmp.setSuffix(" 明天");
				} else if (next.getMillis() == DateTime.now()
						.plusDays(2).withTimeAtStartOfDay().getMillis()) {
					tmp.setSuffix(" 后天");
				} else {
					tmp.setSuffix(" 周"
							+ DateUtils.getChineseWeekday(next.getDayOfWeek()));
				}
			}
			result.add(tmp);
		}
		return result;
	}
	
	public static ArrayList<DatePickerBean> buildHourList(boolean padding,String hSubfix) {
		ArrayList<DatePickerBean> hours = new ArrayList<>();
		// Always builds 24 entries, with hour and intValue both set to the index. The same suffix
		// goes on every entry; buildMinuteList below repeats this shape with 60 entries.
		for (int i = 0; i <=23; i++) {
			DatePickerBean data = new DatePickerBean();
			data.setHour(i);
			data.setIntValue(i);
			data.setStrValue(padding?DateUtils.padZero(i):String.valueOf(i));
			data.setSuffix(hSubfix);
			hours.add(data);
		}
		return hours;
	}

	public static ArrayList<DatePickerBean> buildMinuteList(boolean padding,String mSubfix) {
		ArrayList<DatePickerBean> minutes = new ArrayList<>();
		for (int i = 0; i <=59; i++) {
			DatePickerBean data = new DatePickerBean();
			data.setMinute(i);
			data.setIntValue(i);
			data.setStrValue(padding?DateUtils.padZero(i):String.valueOf(i));
			data.setSuffix(mSubfix);
			minutes.add(data);
		}
		return minutes;
	}
}
