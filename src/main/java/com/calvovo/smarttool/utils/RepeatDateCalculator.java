/*
 * Decides whether a repeating schedule occurs on a given target date and, if it does, returns the
 * occurrence as that date combined with the schedule's time of day. getNextRepeatDate first
 * applies schedule-wide checks on the repeat type, end flag, end date and start time. It then
 * scans adlist, where type "5" entries override a single date and type "1" entries are repeat
 * rules checked by calcRepeatDateOf. A null result means no occurrence.
 */
package com.calvovo.smarttool.utils;

import com.calvovo.library.util.StringUtils;
import com.calvovo.smarttool.model.RepeatActionConfig;
import com.calvovo.smarttool.model.ScheduleBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 重复日期计算器
 *
 * 
 */

public class RepeatDateCalculator {

    /**
     * targetDate must use yyyy-MM-dd, because it is joined with a time and compared against dates
     * formatted that way.
     */
    public static Date getNextRepeatDate(ScheduleBean schedule, String targetDate){
        // 把目标日期和日程的时间组合得到 dateTime，再用 adlist 中的重复设置进行匹配

        Date repeatDate = null;

        if(schedule!=null){
            // A missing repeat type or end flag means the repeat cannot be judged, so null is
            // returned.
            if(StringUtils.isEmpty(schedule.getRepeattype()) || StringUtils.isEmpty(schedule.getIsend())){
                return repeatDate;
            }

            if(schedule.getIsend()==null) {
                schedule.setIsend("0");
            }
            // 设有结束，但没有结束日期
            if("1".equals(schedule.getIsend()) && schedule.getEndingdate()==Long.valueOf(0)){
                return repeatDate;
            }

            // 没有重复设定
            if("0".equals(schedule.getRepeattype())){
                return repeatDate;
            }

            // 把目标日期和日程的时间组合得到 dateTime（yyyy-MM-dd HH:mm:ss）
            Date dateTime = DateUtils.parseDateTime(targetDate + " " + DateUtils.formatDate(new Date(schedule.getTodotime()), "HH:mm:ss"));

            if("1".equals(schedule.getIsend())){
                // 设有结束日期：目标日期需为结束日或开始日，或在开始与结束时间之间
                if(!targetDate.equals(DateUtils.formatDate(new Date(schedule.getEndingdate()),"yyyy-MM-dd")) && !(targetDate.equals(DateUtils.formatDate(new Date(schedule.getTodotime()), "yyyy-MM-dd")))
                        &&  !(dateTime.getTime() <= schedule.getEndingdate() && dateTime.getTime() >= schedule.getTodotime())){
                    return repeatDate;
                }
            }
            // 无结束日期，不能早于开始时间
            if("0".equals(schedule.getIsend()) || schedule.getIsend()==null){
                if(!targetDate.equals(DateUtils.formatDate(new Date(schedule.getTodotime()),"yyyy-MM-dd"))
                        && !(dateTime.getTime() >= schedule.getTodotime())
                        ){
                    return repeatDate;
                }
            }

            // 重复日程列表
            List<RepeatActionConfig> adlist = schedule.getAdlist();

            // The day start is formatted only to compare whole dates against each override's start
            // date.
            Date ndate = DateUtils.getDayStart(dateTime);

            boolean matchSingle = false;
            for (RepeatActionConfig config : adlist) {
                String startDate = DateUtils.formatDate(new Date(config.getStartdate()), "yyyy-MM-dd");

                String date = DateUtils.formatDate(ndate, "yyyy-MM-dd");

                // A type "5" entry for this day decides the outcome directly. "1" forces an
                // occurrence at dateTime. "0" returns null at once, even if an earlier entry
                // matched, because the loop keeps scanning after a "1".
                if ("5".equals(config.getType()) && startDate.equals(date)) {
                    if ("1".equals(config.getConfig())) {
                        // 单次设置且配置为 1，则当天重复
                        repeatDate = new Date(dateTime.getTime());
                        matchSingle = true;
                    } else if ("0".equals(config.getConfig())) { // 单次设置且配置为 0，则当天不重复
                        return null;
                    }
                }
            }

            // 修改了就不再寻找重复性设置了
            if(!matchSingle){

                // The first rule that yields a date wins, so the order of adlist decides between
                // rules that overlap.
                for (RepeatActionConfig config : adlist) {
                    if ("1".equals(config.getType())) {
                        repeatDate = calcRepeatDateOf(config, dateTime,new Date(schedule.getTodotime()));
                        if (repeatDate != null) {
                            break;
                        }

                    }

                }
            }

        }

        return repeatDate;
    }

    /**
     * 计算单个重复日程重复日期
     *
     * @param config 单个重复日程
     * @param dateTime
     */
    private static Date calcRepeatDateOf(RepeatActionConfig config,  Date dateTime,Date date) {

        // 开始时间之前不操作
        if(dateTime.getTime()-config.getStartdate()<0){
            return null;
        }
        if(!(config.getEnddate()==0) && dateTime.getTime()>config.getEnddate()){
            return null;
        }

        Date repeatDate = null;
        Calendar scheduleStarttCal = Calendar.getInstance();
        scheduleStarttCal.setTime(dateTime);
        if ("w".equals(config.getRepeattype())) {
            // Calendar.DAY_OF_WEEK = 1 代表 sunday
            String day = (scheduleStarttCal.get(Calendar.DAY_OF_WEEK) - 1)+"";
            if (day.equals(config.getConfig())) { //匹配相同日
                String date_fmt = "yyyy-MM-dd";
                String format = DateUtils.formatDate(dateTime, date_fmt);
                String time_fmt = "HH:mm:ss";
                repeatDate = DateUtils.parseDateTime(format + " " + DateUtils.formatDate(date, time_fmt));
            }
        } else if ("m".equals(config.getRepeattype())) {
            // The day number has no leading zero, such as "5", so configs must not be zero-padded.
            String day = scheduleStarttCal.get(Calendar.DATE)+"";
            // month 从0开始计数，这里加1
            String month = (scheduleStarttCal.get(Calendar.MONTH)+1)+"";
            Integer year = scheduleStarttCal.get(Calendar.YEAR);
            String config_ = config.getConfig();
            // 小月的31号按30号匹配
            if ("31".equals(config_)) {
                // In months outside the 31-day list, a "31" config matches day 30. For example,
                // month 4 has no day 31, so "31" becomes "30".
                if(!("#1#3#5#7#8#10#12#".indexOf("#"+month+"#") !=-1)){
                    config_ = "30";
                }
            }
            // 闰年2月，30/31号按29号匹配
            if ("2".equals(month) && ((year%4 == 0 && year %100 !=0) || year%400 == 0)) {
                if("#30#31#".indexOf("#"+config_+"#") !=-1) {
                    config_ = "29";
                }
                // 平年2月，29号以上按28号匹配
            }else if ("2".equals(month) && ((year%4 !=0 || year %100 ==0) && year%400 != 0)) {
                if("#29#30#31#".indexOf("#"+config_+"#") != -1) {
                    config_ = "28";
                }
            }
            if(day.equals(config_)) {
                String date_fmt = "yyyy-MM-dd";
                String format = DateUtils.formatDate(dateTime, date_fmt);
                String time_fmt = "HH:mm:ss";
                repeatDate = DateUtils.parseDateTime(format + " " + DateUtils.formatDate(date, time_fmt));
            }
        } else if ("y".equals(config.getRepeattype())) {
            String config_ = config.getConfig(); //"config": "01-21"  "config": "1-21" 都支持
            String date_fmt = "M-d";
            String format = DateUtils.formatDate(dateTime, date_fmt);
            // "01-5" matches neither format, because M-d gives "1-5" and MM-dd gives "01-05". A
            // "2-29" config has no common-year adjustment, so it matches only in leap years.
            String format2 = DateUtils.formatDate(dateTime, "MM-dd");
            if (format.equals(config_) || format2.equals(config_)) { //相同日
                String time_fmt = "HH:mm:ss";
                repeatDate = DateUtils.parseDateTime(DateUtils.formatDate(dateTime, "yyyy-MM-dd") + " " + DateUtils.formatDate(date, time_fmt));
            }
        } else {
            // 其它重复类型直接使用当天
            repeatDate = DateUtils.parseDateTime(DateUtils.formatDate(dateTime, "yyyy-MM-dd") + " " + DateUtils.formatDate(date, "HH:mm:ss"));
        }

        // null when the weekday, day of month or month-day did not match.
        return repeatDate;
    }
}
