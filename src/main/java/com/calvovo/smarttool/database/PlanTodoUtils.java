package com.calvovo.smarttool.database;

import android.text.TextUtils;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanBlockListData;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.model.TodoSortStateJsonBean;
import com.calvovo.smarttool.model.TodoSortStateJsonBeanNew;
import com.calvovo.smarttool.model.plan.PlanChildStateData;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.DateTimeUtils;
import com.calvovo.smarttool.utils.DateUtils;
import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Holds only static methods and no fields of its own; all shared state lives in the caches on the
 * PlanBasicData objects passed in, so two calls on the same plan objects see each other's cache
 * contents.
 */
public class PlanTodoUtils {

    public static Map<String, List<TodoUnitData>> groupTodosByDay(Date startData, Date endData, List<TodoUnitData> datas) {
        List<TodoUnitData> unScheduleToDotos = new ArrayList<>();
        List<TodoUnitData> scheduleTodos = new ArrayList<>();
        Map<String, List<TodoUnitData>> dateMap = new LinkedHashMap<>();

        for (TodoUnitData td : datas) {
            if (td.isSchedule()) {
                scheduleTodos.add(td);
            } else {
                unScheduleToDotos.add(td);
            }
        }

        for (TodoUnitData td : scheduleTodos) {
            String mStrDay = DateTimeUtils.formatDate(new Date(td.getTodotime()), "yyyy-MM-dd");
            if (!dateMap.containsKey(mStrDay)) {
                dateMap.put(mStrDay, new ArrayList<TodoUnitData>());
            }

            List<TodoUnitData> todoDatas = dateMap.get(mStrDay);
            todoDatas.add(td);
            dateMap.put(mStrDay, todoDatas);
        }

        Date logicDate = new Date(startData.getTime());
        try {
            // The bound is evaluated again on every pass and includes both ends: if
            // daysBetweenDates gives 2, i takes the values 0, 1 and 2, so three days are visited.
            // A ParseException stops the walk, and the map built so far is still returned.
            for (int i = 0; i <= DateTimeUtils.daysBetweenDates(startData, endData); ++i) {
                String mStrDay = DateTimeUtils.formatDate(logicDate, "yyyy-MM-dd");

                for (TodoUnitData td : unScheduleToDotos) {
                    if (mStrDay.equals(DateTimeUtils.formatDate(new Date(td.getTodotime()), "yyyy-MM-dd"))) {
                        if (!dateMap.containsKey(mStrDay)) {
                            dateMap.put(mStrDay, new ArrayList<TodoUnitData>());
                        }

                        List<TodoUnitData> todoDatas = dateMap.get(mStrDay);
                        todoDatas.add(td);
                        dateMap.put(mStrDay, todoDatas);
                    }
                }

                List<TodoUnitData> tempList = dateMap.get(mStrDay);
                if (tempList != null && tempList.size() > 0) {
                    //按类型重新排列：specialtype 为 1 的、普通的、计划的、specialtype 为 2 的、specialtype 为 3 或 4 的
                    List<TodoUnitData> punchList = new ArrayList<>();
                    List<TodoUnitData> listA = new ArrayList<>();
                    List<TodoUnitData> listB = new ArrayList<>();
                    List<TodoUnitData> listC = new ArrayList<>();
                    List<TodoUnitData> listD = new ArrayList<>();

                    for (TodoUnitData tdu : tempList) {
                        if (!"3".equals(tdu.getSpecialtype()) && !"4".equals(tdu.getSpecialtype())) {
                            if ("1".equals(tdu.getSpecialtype())) {
                                listA.add(tdu);
                            } else if ("2".equals(tdu.getSpecialtype())) {
                                listC.add(tdu);
                            } else if (tdu.getPlanBasicData() != null) {
                                punchList.add(tdu);
                            } else {
                                listB.add(tdu);
                            }
                        } else {
                            listD.add(tdu);
                        }
                    }

                    tempList.clear();
                    tempList.addAll(listA);
                    tempList.addAll(listB);
                    tempList.addAll(punchList);
                    tempList.addAll(listC);
                    tempList.addAll(listD);
                    dateMap.put(mStrDay, tempList);
                }
                // Steps forward by 86,400,000 ms, which is 24 hours, keeping the time of day of
                // startData.
                logicDate = new Date(logicDate.getTime() + 86400000L);
            }
        } catch (ParseException e) {
            // The failure is only printed; the caller gets whatever part of the map was built
            // before the exception.
            e.printStackTrace();
        }

        return dateMap;
    }

    /**
     * Expands each plan into one dated occurrence per matching block for every day between minday
     * and maxday, both days included. Returns null when plans is null or empty, when either bound
     * is not positive, or when the end is not after the start.
     */
    public static List<PlanBasicData> expandPlansInRange(List<PlanBasicData> plans, long minday, long maxday) {
        // The range is widened to whole days: firstDay is midnight of minday's day, and lastDay is
        // 23:59:59.000 of maxday's day. If both values fall on the same calendar day, lastDay is
        // still after firstDay, the check below passes, and exactly one day is expanded.
        DateTime firstDay = (new DateTime(minday)).withTimeAtStartOfDay();
        DateTime lastDay = (new DateTime(maxday)).withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(0);
        if (plans != null && plans.size() != 0) {
            if (minday > 0L && maxday > 0L) {
                if (lastDay.getMillis() <= firstDay.getMillis()) {
                    return null;
                } else {
                    // daySpan is used as an inclusive upper bound, so a span of 0 still runs the
                    // loop once.
                    int daySpan = DateUtils.daysBetweenDateTime(firstDay, lastDay);
                    List<PlanBasicData> data = new ArrayList<>();
                    // The caches must be filled before the day loop, because buildOccurrence and
                    // specialOccurrences read the delete, special, extra and state maps that these
                    // two calls fill on each plan.
                    parseBlockCaches(plans);
                    loadExtraAndStateCaches(plans);
                    // Days form the outer loop and plans the inner one, so the result is ordered
                    // by day, then by plan order. Within one plan on one day the order is
                    // customized dates, date blocks, date specials, week blocks, week specials,
                    // month blocks, then month specials.
                    for (int dayOffset = 0; dayOffset <= daySpan; ++dayOffset) {
                        System.currentTimeMillis();
                        DateTime day = firstDay.plusDays(dayOffset);

                        for (PlanBasicData planData : plans) {
                            DateTime planStart = new DateTime(planData.getStartdate());
                            DateTime planTime = new DateTime(planData.getTodotime());
                            // Each plan starts from its own hour and minute on this day; blocks
                            // can override this later in buildOccurrence. Seconds and milliseconds
                            // are zeroed so the yyyyMMddHHmm keys of the delete and check maps
                            // line up with this time.
                            day = day.withHourOfDay(planTime.getHourOfDay()).withMinuteOfHour(planTime.getMinuteOfHour()).withSecondOfMinute(0).withMillisOfSecond(0);
                            List<PlanBasicData> specials;
                            PlanBasicData occurrence;
                            if (planData.getCustomizedBlocks() != null) {
                                for (PlanDateBlock customizedBlock : planData.getCustomizedBlocks()) {
                                    // Customized blocks match on the exact yyyyMMdd date string.
                                    // They are built with method type "sp", for which
                                    // buildOccurrence has no delete map, so a delete entry never
                                    // removes them.
                                    if (customizedBlock.getTododate().equals(day.toString("yyyyMMdd"))) {
                                        occurrence = buildOccurrence(planData, day, customizedBlock, "sp");
                                        if (occurrence != null) {
                                            data.add(occurrence);
                                        }
                                    }
                                }
                            }

                            if (planData.getDateBlocks() != null) {
                                for (PlanDateBlock dateBlock : planData.getDateBlocks()) {
                                    // A block is active when its start is at or before this day at
                                    // the plan's time and its end is either 0, meaning open-ended,
                                    // or not yet passed. The comparison uses the day at the plan's
                                    // time, so a block that starts later on the same day is not
                                    // yet active.
                                    if (dateBlock.getStarttime() <= day.getMillis() && (dateBlock.getEndtime() == 0L || dateBlock.getEndtime() >= day.getMillis())) {
                                        if ("d".equals(dateBlock.getBlocktype())) {
                                            occurrence = buildOccurrence(planData, day, dateBlock, "d");
                                            if (occurrence != null) {
                                                data.add(occurrence);
                                            }
                                        } else if ("fd".equals(dateBlock.getBlocktype()) && dateBlock.getBlockvalue() > 0
                                                && DateUtils.daysBetweenDateTime(new DateTime(dateBlock.getStarttime()), day) % dateBlock.getBlockvalue() == 0) {
                                            occurrence = buildOccurrence(planData, day, dateBlock, "fd");
                                            if (occurrence != null) {
                                                data.add(occurrence);
                                            }
                                        }
                                    }
                                }

                                // Date specials are looked up only when the plan has a date block
                                // list; a plan whose date block list is null never yields date
                                // specials.
                                specials = specialOccurrences(planData, day, "d");
                                if (specials != null && specials.size() > 0) {
                                    data.addAll(specials);
                                }
                            }

                            if (planData.getWeekCache() != null) {
                                // Joda's getDayOfWeek gives 1 for Monday through 7 for Sunday,
                                // which matches the keys "1" to "7" that parseBlockCaches builds
                                // from the weekdayStates index plus one.
                                int weekday = day.getDayOfWeek();
                                List<PlanDateBlock> weekBlocks = planData.getWeekCache().get(String.valueOf(weekday));
                                if (weekBlocks != null && weekBlocks.size() > 0) {
                                    for (PlanDateBlock weekBlock : weekBlocks) {
                                        if (weekBlock.getStarttime() <= day.getMillis() && (weekBlock.getEndtime() == 0L || weekBlock.getEndtime() >= day.getMillis())) {
                                            if ("w".equals(weekBlock.getBlocktype())) {
                                                occurrence = buildOccurrence(planData, day, weekBlock, "w");
                                                if (occurrence != null) {
                                                    data.add(occurrence);
                                                }
                                            } else if ("fw".equals(weekBlock.getBlocktype()) && weekBlock.getBlockvalue() > 0 && day.getMillis() >= planStart.getMillis()
                                                    && DateUtils.daysBetweenDateTime(new DateTime(weekBlock.getStarttime()), day) % (weekBlock.getBlockvalue() * 7) == 0) {
                                                occurrence = buildOccurrence(planData, day, weekBlock, "fw");
                                                if (occurrence != null) {
                                                    data.add(occurrence);
                                                }
                                            }
                                        }
                                    }
                                }

                                // Week special occurrences come once per entry, on any weekday.
                                specials = specialOccurrences(planData, day, "w");
                                if (specials != null && specials.size() > 0) {
                                    data.addAll(specials);
                                }
                            }

                            if (planData.getMonthCache() != null) {
                                // Key "32" holds blocks meant for the last day of a month. On such
                                // a day, both the "32" blocks and the blocks for the day's own
                                // number can apply.
                                if (DateUtils.isLastDayOfMonthMillis(day.getMillis())) {
                                    if (planData.getMonthCache().containsKey("32")) {
                                        // 月末（32）的块已加入；当天自己的块时间相同时不再重复加入
                                        addMonthOccurrences(data, day, planData, planStart, 32);
                                        List<PlanDateBlock> monthEndBlocks = planData.getMonthCache().get(String.valueOf(32));
                                        List<PlanDateBlock> ownDayBlocks = planData.getMonthCache().get(String.valueOf(day.getDayOfMonth()));
                                        if (monthEndBlocks == null) {
                                            // continue moves on to the next plan, so for this plan
                                            // on this day neither the own-number blocks nor the
                                            // month specials are added.
                                            continue;
                                        }
                                        if (ownDayBlocks == null) {
                                            continue;
                                        }

                                        PlanDateBlock monthEndBlock = null;
                                        // If several blocks in a list are active, the last one in
                                        // list order is used, because the loop keeps overwriting
                                        // the variable.
                                        for (PlanDateBlock block : monthEndBlocks) {
                                            if (block.getStarttime() <= day.getMillis() && (block.getEndtime() == 0L || block.getEndtime() >= day.getMillis())) {
                                                monthEndBlock = block;
                                            }
                                        }

                                        PlanDateBlock ownDayBlock = null;
                                        for (PlanDateBlock block : ownDayBlocks) {
                                            if (block.getStarttime() <= day.getMillis() && (block.getEndtime() == 0L || block.getEndtime() >= day.getMillis())) {
                                                ownDayBlock = block;
                                            }
                                        }

                                        if (monthEndBlock == null) {
                                            // Reaching continue here also skips this plan's
                                            // own-number occurrences and month specials for the
                                            // day.
                                            continue;
                                        }
                                        if (ownDayBlock == null) {
                                            continue;
                                        }

                                        // Both times are read as HHmm, and only hour and minute
                                        // are compared. For example, with a "32" block at "0900"
                                        // and a day-30 block at "0900" in a 30-day month, only the
                                        // month-end occurrence is kept; if the day-30 block were
                                        // at "1000", both would be added.
                                        DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                                        DateTime monthEndTime = timeFormat.parseDateTime(monthEndBlock.getTodotime());
                                        DateTime ownDayTime = timeFormat.parseDateTime(ownDayBlock.getTodotime());
                                        if (monthEndTime.getHourOfDay() == ownDayTime.getHourOfDay() && monthEndTime.getMinuteOfHour() == ownDayTime.getMinuteOfHour()) {
                                            continue;
                                        }
                                    }
                                }

                                // This point is reached when the day is not a month end, when the
                                // plan has no "32" key, or when the month-end time and the
                                // own-number time differ.
                                int dayOfMonth = day.getDayOfMonth();
                                addMonthOccurrences(data, day, planData, planStart, dayOfMonth);
                                List<PlanBasicData> monthSpecials = specialOccurrences(planData, day, "m");
                                if (monthSpecials != null && monthSpecials.size() > 0) {
                                    data.addAll(monthSpecials);
                                }
                            }
                        }
                    }

                    return data;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Adds the month occurrences for one key, which is either a day-of-month number or 32. The
     * caller passes planStart so that "fm" blocks can be tested against the plan's own start day
     * and month.
     */
    private static void addMonthOccurrences(List<PlanBasicData> data, DateTime day, PlanBasicData planData, DateTime planStart, int dayOfMonth) {
        List<PlanDateBlock> monthBlocks = planData.getMonthCache().get(String.valueOf(dayOfMonth));
        if (monthBlocks != null && monthBlocks.size() > 0) {
            for (PlanDateBlock monthBlock : monthBlocks) {
                if (monthBlock.getStarttime() <= day.getMillis() && (monthBlock.getEndtime() == 0L || monthBlock.getEndtime() >= day.getMillis())) {
                    PlanBasicData occurrence;
                    if ("m".equals(monthBlock.getBlocktype())) {
                        occurrence = buildOccurrence(planData, day, monthBlock, "m");
                        if (occurrence != null) {
                            data.add(occurrence);
                        }
                    } else if ("fm".equals(monthBlock.getBlocktype()) && day.getDayOfMonth() == planStart.getDayOfMonth() && monthBlock.getBlockvalue() > 0
                            && ((day.getYear() - planStart.getYear()) * 12 + day.getMonthOfYear() - planStart.getMonthOfYear()) % monthBlock.getBlockvalue() == 0) {
                        occurrence = buildOccurrence(planData, day, monthBlock, "fm");
                        if (occurrence != null) {
                            data.add(occurrence);
                        }
                    }
                }
            }
        } else {
            // When no block exists for this key, an occurrence is built at the plan's own time and
            // checked against the month delete map. It is added only if the month special map has
            // an entry for this date; otherwise it is dropped.
            PlanBasicData occurrence = buildOccurrence(planData, day, null, "m");
            if (occurrence != null) {
                DateTime occurrenceTime = new DateTime(occurrence.getTodotime());
                String key = day.toString("yyyyMMdd");
                if (planData.getMonthSpecialCache().containsKey(key)) {
                    List<PlanDateBlock> specialBlocks = planData.getMonthSpecialCache().get(key);
                    // Each special entry sets the occurrence's time and block id before it is
                    // added. The subtasks, extra data and finish state were already applied by
                    // buildOccurrence at the plan's own time, and they are not computed again
                    // after the time changes.
                    for (PlanDateBlock specialBlock : specialBlocks) {
                        if (!TextUtils.isEmpty(specialBlock.getTodotime())) {
                            DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                            DateTime blockTime = timeFormat.parseDateTime(specialBlock.getTodotime());
                            occurrenceTime = occurrenceTime.withHourOfDay(blockTime.getHourOfDay()).withMinuteOfHour(blockTime.getMinuteOfHour());
                        }

                        occurrence.setTodotime(occurrenceTime.getMillis());
                        if (!TextUtils.isEmpty(specialBlock.getBlockid())) {
                            occurrence.setBlockid(specialBlock.getBlockid());
                        }

                        data.add(occurrence);
                    }
                }
            }
        }
    }

    /**
     * Returns the first occurrence of a single plan, searching day by day from its start date
     * through its end date and testing the rule kinds in the same order as expandPlansInRange; it
     * stops at the first hit. There are two differences: on a weekday with no week blocks, it
     * tries a week special directly, and on a month end with a "32" key, it looks only at the "32"
     * blocks.
     */
    public static PlanBasicData firstOccurrence(PlanBasicData plan) {
        if (plan == null) {
            return null;
        } else {
            // The span comes from DateUtils.daysBetween of startdate and enddate and is used as an
            // inclusive bound, so the start day is always tried at least once.
            int daySpan = DateUtils.daysBetween(plan.getStartdate(), plan.getEnddate());
            DateTime firstDay = (new DateTime(plan.getStartdate())).withTimeAtStartOfDay();
            List<PlanBasicData> data = new ArrayList<>();
            List<PlanBasicData> plans = new ArrayList<>();
            plans.add(plan);
            // The cache builders take a list, so the single plan is wrapped. They fill the caches
            // on plan itself.
            parseBlockCaches(plans);
            loadExtraAndStateCaches(plans);

            for (int dayOffset = 0; dayOffset <= daySpan; ++dayOffset) {
                DateTime day = firstDay.plusDays(dayOffset);

                for (PlanBasicData planData : plans) {
                    DateTime planStart = new DateTime(planData.getStartdate());
                    DateTime planTime = new DateTime(planData.getTodotime());
                    day = day.withHourOfDay(planTime.getHourOfDay()).withMinuteOfHour(planTime.getMinuteOfHour()).withSecondOfMinute(0).withMillisOfSecond(0);
                    List<PlanBasicData> specials;
                    PlanBasicData occurrence;
                    if (planData.getCustomizedBlocks() != null) {
                        for (PlanDateBlock customizedBlock : planData.getCustomizedBlocks()) {
                            if (customizedBlock.getTododate().equals(day.toString("yyyyMMdd"))) {
                                occurrence = buildOccurrence(planData, day, customizedBlock, "sp");
                                if (occurrence != null) {
                                    return occurrence;
                                }
                            }
                        }
                    }

                    if (planData.getDateBlocks() != null) {
                        for (PlanDateBlock dateBlock : planData.getDateBlocks()) {
                            if (dateBlock.getStarttime() <= day.getMillis() && (dateBlock.getEndtime() == 0L || dateBlock.getEndtime() >= day.getMillis())) {
                                if ("d".equals(dateBlock.getBlocktype())) {
                                    occurrence = buildOccurrence(planData, day, dateBlock, "d");
                                    if (occurrence != null) {
                                        return occurrence;
                                    }
                                } else if ("fd".equals(dateBlock.getBlocktype()) && dateBlock.getBlockvalue() > 0
                                        && DateUtils.daysBetweenDateTime(new DateTime(dateBlock.getStarttime()), day) % dateBlock.getBlockvalue() == 0) {
                                    occurrence = buildOccurrence(planData, day, dateBlock, "fd");
                                    if (occurrence != null) {
                                        return occurrence;
                                    }
                                }
                            }
                        }

                        specials = specialOccurrences(planData, day, "d");
                        if (specials != null && specials.size() > 0) {
                            // Only the first special entry for the date is returned, even when
                            // several exist.
                            return specials.get(0);
                        }
                    }

                    List<PlanDateBlock> dayBlocks;
                    int index;
                    if (planData.getWeekCache() != null) {
                        index = day.getDayOfWeek();
                        dayBlocks = planData.getWeekCache().get(String.valueOf(index));
                        if (dayBlocks != null && dayBlocks.size() > 0) {
                            for (PlanDateBlock weekBlock : dayBlocks) {
                                if (weekBlock.getStarttime() <= day.getMillis() && (weekBlock.getEndtime() == 0L || weekBlock.getEndtime() >= day.getMillis())) {
                                    if ("w".equals(weekBlock.getBlocktype())) {
                                        occurrence = buildOccurrence(planData, day, weekBlock, "w");
                                        if (occurrence != null) {
                                            return occurrence;
                                        }
                                    } else if ("fw".equals(weekBlock.getBlocktype()) && weekBlock.getBlockvalue() > 0 && day.getMillis() >= planStart.getMillis()
                                            && DateUtils.daysBetweenDateTime(new DateTime(weekBlock.getStarttime()), day) % (weekBlock.getBlockvalue() * 7) == 0) {
                                        occurrence = buildOccurrence(planData, day, weekBlock, "fw");
                                        if (occurrence != null) {
                                            return occurrence;
                                        }
                                    }
                                }
                            }
                        } else {
                            // There are no week blocks for this weekday. An occurrence at the
                            // plan's time survives only if the week special map has an entry for
                            // this date; in that case, the first entry's time and block id are
                            // applied and the occurrence is returned.
                            occurrence = buildOccurrence(planData, day, null, "w");
                            if (occurrence != null) {
                                DateTime occurrenceTime = new DateTime(occurrence.getTodotime());
                                String key = day.toString("yyyyMMdd");
                                if (planData.getWeekSpecialCache().containsKey(key)) {
                                    Iterator<PlanDateBlock> iterator = planData.getWeekSpecialCache().get(key).iterator();
                                    if (iterator.hasNext()) {
                                        PlanDateBlock specialBlock = iterator.next();
                                        if (!TextUtils.isEmpty(specialBlock.getTodotime())) {
                                            DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                                            DateTime blockTime = timeFormat.parseDateTime(specialBlock.getTodotime());
                                            occurrenceTime = occurrenceTime.withHourOfDay(blockTime.getHourOfDay()).withMinuteOfHour(blockTime.getMinuteOfHour());
                                        }

                                        occurrence.setTodotime(occurrenceTime.getMillis());
                                        if (!TextUtils.isEmpty(specialBlock.getBlockid())) {
                                            occurrence.setBlockid(specialBlock.getBlockid());
                                        }

                                        return occurrence;
                                    }
                                }
                            }
                        }

                        specials = specialOccurrences(planData, day, "w");
                        if (specials != null && specials.size() > 0) {
                            return specials.get(0);
                        }
                    }

                    if (planData.getMonthCache() != null) {
                        // On a month end, a "32" key replaces the day's own number completely
                        // here, so the own-number blocks are not considered on that day.
                        if (DateUtils.isLastDayOfMonthMillis(day.getMillis()) && planData.getMonthCache().containsKey("32")) {
                            index = 32;
                        } else {
                            index = day.getDayOfMonth();
                        }

                        dayBlocks = planData.getMonthCache().get(String.valueOf(index));
                        if (dayBlocks != null && dayBlocks.size() > 0) {
                            for (PlanDateBlock monthBlock : dayBlocks) {
                                if (monthBlock.getStarttime() <= day.getMillis() && (monthBlock.getEndtime() == 0L || monthBlock.getEndtime() >= day.getMillis())) {
                                    if ("m".equals(monthBlock.getBlocktype())) {
                                        occurrence = buildOccurrence(planData, day, monthBlock, "m");
                                        if (occurrence != null) {
                                            return occurrence;
                                        }
                                    } else if ("fm".equals(monthBlock.getBlocktype()) && day.getDayOfMonth() == planStart.getDayOfMonth() && monthBlock.getBlockvalue() > 0
                                            && ((day.getYear() - planStart.getYear()) * 12 + day.getMonthOfYear() - planStart.getMonthOfYear()) % monthBlock.getBlockvalue() == 0) {
                                        occurrence = buildOccurrence(planData, day, monthBlock, "fm");
                                        if (occurrence != null) {
                                            return occurrence;
                                        }
                                    }
                                }
                            }
                        } else {
                            // This follows the week case: an occurrence at the plan's time is
                            // returned only when the month special map has an entry for this date,
                            // and it takes the first entry's time and block id.
                            occurrence = buildOccurrence(planData, day, null, "m");
                            if (occurrence != null) {
                                DateTime occurrenceTime = new DateTime(occurrence.getTodotime());
                                String key = day.toString("yyyyMMdd");
                                if (planData.getMonthSpecialCache().containsKey(key)) {
                                    Iterator<PlanDateBlock> iterator = planData.getMonthSpecialCache().get(key).iterator();
                                    if (iterator.hasNext()) {
                                        PlanDateBlock specialBlock = iterator.next();
                                        if (!TextUtils.isEmpty(specialBlock.getTodotime())) {
                                            DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                                            DateTime blockTime = timeFormat.parseDateTime(specialBlock.getTodotime());
                                            occurrenceTime = occurrenceTime.withHourOfDay(blockTime.getHourOfDay()).withMinuteOfHour(blockTime.getMinuteOfHour());
                                        }

                                        occurrence.setTodotime(occurrenceTime.getMillis());
                                        if (!TextUtils.isEmpty(specialBlock.getBlockid())) {
                                            occurrence.setBlockid(specialBlock.getBlockid());
                                        }

                                        return occurrence;
                                    }
                                }
                            }
                        }

                        specials = specialOccurrences(planData, day, "m");
                        if (specials != null && specials.size() > 0) {
                            return specials.get(0);
                        }
                    }
                }
            }

            return data.get(0);
        }
    }

    /**
     * Counts occurrences in the range into each plan's progress counters instead of building
     * occurrence objects. Counts are added to the plan's current totals without resetting them
     * first, so a second call over the same plans adds again. Returns null for a bad range, but
     * returns plans unchanged when it is null or empty.
     */
    public static List<PlanBasicData> updateProgressCounts(List<PlanBasicData> plans, long minday, long maxday) {
        DateTime firstDay = (new DateTime(minday)).withTimeAtStartOfDay();
        DateTime lastDay = (new DateTime(maxday)).withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(0);
        if (plans != null && plans.size() != 0) {
            if (minday > 0L && maxday > 0L) {
                if (lastDay.getMillis() <= firstDay.getMillis()) {
                    return null;
                } else {
                    int daySpan = DateUtils.daysBetweenDateTime(firstDay, lastDay);
                    parseBlockCaches(plans);
                    loadExtraAndStateCaches(plans);

                    for (int dayOffset = 0; dayOffset <= daySpan; ++dayOffset) {
                        DateTime day = firstDay.plusDays(dayOffset);

                        for (PlanBasicData planData : plans) {
                            DateTime planStart = new DateTime(planData.getStartdate());
                            DateTime planTime = new DateTime(planData.getTodotime());
                            // The time is reset to this plan's hour and minute for each plan, so
                            // block times set while handling an earlier plan do not carry over
                            // into the next one.
                            day = day.withHourOfDay(planTime.getHourOfDay()).withMinuteOfHour(planTime.getMinuteOfHour()).withSecondOfMinute(0).withMillisOfSecond(0);
                            int status;
                            if (planData.getCustomizedBlocks() != null) {
                                for (PlanDateBlock customizedBlock : planData.getCustomizedBlocks()) {
                                    if (customizedBlock.getTododate().equals(day.toString("yyyyMMdd"))) {
                                        if (!TextUtils.isEmpty(customizedBlock.getTodotime())) {
                                            DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                                            DateTime blockTime = timeFormat.parseDateTime(customizedBlock.getTodotime());
                                            day = day.withHourOfDay(blockTime.getHourOfDay()).withMinuteOfHour(blockTime.getMinuteOfHour());
                                        }

                                        // Customized dates use method type "sp", which has no
                                        // delete map in deleteStatus, so their status is always 0
                                        // or 1 and they are always counted.
                                        status = deleteStatus(planData, "sp", day, customizedBlock.getId(), "0");
                                        if (status >= 0) {
                                            planData.setTotalProgressCount(planData.getTotalProgressCount() + 1.0F);
                                            if (status == 1) {
                                                planData.setFinishProgressCount(planData.getFinishProgressCount() + 1.0F);
                                            }

                                            // The percentage is truncated to an int: 2 finished
                                            // out of 3 gives 66.66, which is stored as 66. The
                                            // total was just increased, so it is at least 1 and
                                            // the division never divides by zero.
                                            planData.setFinishProgressPersent((int) (planData.getFinishProgressCount() / planData.getTotalProgressCount() * 100.0F));
                                        }
                                    }
                                }
                            }

                            if (planData.getDateBlocks() != null) {
                                for (PlanDateBlock dateBlock : planData.getDateBlocks()) {
                                    if (dateBlock.getStarttime() <= day.getMillis() && (dateBlock.getEndtime() == 0L || dateBlock.getEndtime() >= day.getMillis())) {
                                        if (!TextUtils.isEmpty(dateBlock.getTodotime())) {
                                            DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                                            DateTime blockTime = timeFormat.parseDateTime(dateBlock.getTodotime());
                                            day = day.withHourOfDay(blockTime.getHourOfDay()).withMinuteOfHour(blockTime.getMinuteOfHour());
                                        }

                                        if ("d".equals(dateBlock.getBlocktype())) {
                                            status = deleteStatus(planData, "d", day, dateBlock.getId(), "0");
                                            if (status >= 0) {
                                                planData.setTotalProgressCount(planData.getTotalProgressCount() + 1.0F);
                                                if (status == 1) {
                                                    planData.setFinishProgressCount(planData.getFinishProgressCount() + 1.0F);
                                                }

                                                planData.setFinishProgressPersent((int) (planData.getFinishProgressCount() / planData.getTotalProgressCount() * 100.0F));
                                            }
                                        } else if ("fd".equals(dateBlock.getBlocktype()) && dateBlock.getBlockvalue() > 0
                                                && DateUtils.daysBetweenDateTime(new DateTime(dateBlock.getStarttime()), day) % dateBlock.getBlockvalue() == 0) {
                                            status = deleteStatus(planData, "fd", day, dateBlock.getId(), "0");
                                            if (status >= 0) {
                                                planData.setTotalProgressCount(planData.getTotalProgressCount() + 1.0F);
                                                if (status == 1) {
                                                    planData.setFinishProgressCount(planData.getFinishProgressCount() + 1.0F);
                                                }

                                                planData.setFinishProgressPersent((int) (planData.getFinishProgressCount() / planData.getTotalProgressCount() * 100.0F));
                                            }
                                        }
                                    }
                                }

                                // At most one special is counted per rule kind per day, because
                                // specialStatus looks only at the first entry for the date.
                                status = specialStatus(planData, "d", day);
                                if (status >= 0) {
                                    planData.setTotalProgressCount(planData.getTotalProgressCount() + 1.0F);
                                    if (status == 1) {
                                        planData.setFinishProgressCount(planData.getFinishProgressCount() + 1.0F);
                                    }

                                    planData.setFinishProgressPersent((int) (planData.getFinishProgressCount() / planData.getTotalProgressCount() * 100.0F));
                                }
                            }

                            if (planData.getWeekCache() != null) {
                                int weekday = day.getDayOfWeek();
                                List<PlanDateBlock> weekBlocks = planData.getWeekCache().get(String.valueOf(weekday));
                                if (weekBlocks != null && weekBlocks.size() > 0) {
                                    for (PlanDateBlock weekBlock : weekBlocks) {
                                        if (weekBlock.getStarttime() <= day.getMillis() && (weekBlock.getEndtime() == 0L || weekBlock.getEndtime() >= day.getMillis())) {
                                            if (!TextUtils.isEmpty(weekBlock.getTodotime())) {
                                                DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                                                DateTime blockTime = timeFormat.parseDateTime(weekBlock.getTodotime());
                                                day = day.withHourOfDay(blockTime.getHourOfDay()).withMinuteOfHour(blockTime.getMinuteOfHour());
                                            }

                                            if ("w".equals(weekBlock.getBlocktype())) {
                                                status = deleteStatus(planData, "w", day, weekBlock.getId(), "0");
                                                if (status >= 0) {
                                                    planData.setTotalProgressCount(planData.getTotalProgressCount() + 1.0F);
                                                    if (status == 1) {
                                                        planData.setFinishProgressCount(planData.getFinishProgressCount() + 1.0F);
                                                    }

                                                    planData.setFinishProgressPersent((int) (planData.getFinishProgressCount() / planData.getTotalProgressCount() * 100.0F));
                                                }
                                            } else if ("fw".equals(weekBlock.getBlocktype()) && weekBlock.getBlockvalue() > 0 && day.getMillis() >= planStart.getMillis()
                                                    && DateUtils.daysBetweenDateTime(new DateTime(weekBlock.getStarttime()), day) % (weekBlock.getBlockvalue() * 7) == 0) {
                                                status = deleteStatus(planData, "fw", day, weekBlock.getId(), "0");
                                                if (status >= 0) {
                                                    planData.setTotalProgressCount(planData.getTotalProgressCount() + 1.0F);
                                                    if (status == 1) {
                                                        planData.setFinishProgressCount(planData.getFinishProgressCount() + 1.0F);
                                                    }

                                                    planData.setFinishProgressPersent((int) (planData.getFinishProgressCount() / planData.getTotalProgressCount() * 100.0F));
                                                }
                                            }
                                        }
                                    }
                                }

                                status = specialStatus(planData, "w", day);
                                if (status >= 0) {
                                    planData.setTotalProgressCount(planData.getTotalProgressCount() + 1.0F);
                                    if (status == 1) {
                                        planData.setFinishProgressCount(planData.getFinishProgressCount() + 1.0F);
                                    }

                                    planData.setFinishProgressPersent((int) (planData.getFinishProgressCount() / planData.getTotalProgressCount() * 100.0F));
                                }
                            }

                            if (planData.getMonthCache() != null) {
                                int index;
                                // On a month end with a "32" key, only the "32" blocks are counted
                                // and the day's own number is ignored. expandPlansInRange, by
                                // contrast, can add both.
                                if (DateUtils.isLastDayOfMonthMillis(day.getMillis()) && planData.getMonthCache().containsKey("32")) {
                                    index = 32;
                                } else {
                                    index = day.getDayOfMonth();
                                }

                                List<PlanDateBlock> monthBlocks = planData.getMonthCache().get(String.valueOf(index));
                                if (monthBlocks != null && monthBlocks.size() > 0) {
                                    for (PlanDateBlock monthBlock : monthBlocks) {
                                        if (monthBlock.getStarttime() <= day.getMillis() && (monthBlock.getEndtime() == 0L || monthBlock.getEndtime() >= day.getMillis())) {
                                            if (!TextUtils.isEmpty(monthBlock.getTodotime())) {
                                                DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                                                DateTime blockTime = timeFormat.parseDateTime(monthBlock.getTodotime());
                                                day = day.withHourOfDay(blockTime.getHourOfDay()).withMinuteOfHour(blockTime.getMinuteOfHour());
                                            }

                                            if ("m".equals(monthBlock.getBlocktype())) {
                                                status = deleteStatus(planData, "m", day, monthBlock.getId(), "0");
                                                if (status >= 0) {
                                                    planData.setTotalProgressCount(planData.getTotalProgressCount() + 1.0F);
                                                    if (status == 1) {
                                                        planData.setFinishProgressCount(planData.getFinishProgressCount() + 1.0F);
                                                    }

                                                    planData.setFinishProgressPersent((int) (planData.getFinishProgressCount() / planData.getTotalProgressCount() * 100.0F));
                                                }
                                            } else if ("fm".equals(monthBlock.getBlocktype()) && day.getDayOfMonth() == planStart.getDayOfMonth() && monthBlock.getBlockvalue() > 0
                                                    && ((day.getYear() - planStart.getYear()) * 12 + day.getMonthOfYear() - planStart.getMonthOfYear()) % monthBlock.getBlockvalue() == 0) {
                                                status = deleteStatus(planData, "fm", day, monthBlock.getId(), "0");
                                                if (status >= 0) {
                                                    planData.setTotalProgressCount(planData.getTotalProgressCount() + 1.0F);
                                                    if (status == 1) {
                                                        planData.setFinishProgressCount(planData.getFinishProgressCount() + 1.0F);
                                                    }

                                                    planData.setFinishProgressPersent((int) (planData.getFinishProgressCount() / planData.getTotalProgressCount() * 100.0F));
                                                }
                                            }
                                        }
                                    }
                                }

                                status = specialStatus(planData, "m", day);
                                if (status >= 0) {
                                    planData.setTotalProgressCount(planData.getTotalProgressCount() + 1.0F);
                                    if (status == 1) {
                                        planData.setFinishProgressCount(planData.getFinishProgressCount() + 1.0F);
                                    }

                                    planData.setFinishProgressPersent((int) (planData.getFinishProgressCount() / planData.getTotalProgressCount() * 100.0F));
                                }
                            }
                        }
                    }

                    return plans;
                }
            } else {
                return null;
            }
        } else {
            return plans;
        }
    }

    /**
     * For each plan, reads the customized, date, week and month JSON fields into block lists and
     * keyed maps on the plan. The customized and date block lists are replaced, but the week,
     * month, delete and special maps are only added to and never cleared here, so calling this
     * twice on the same plan objects adds the same entries again.
     */
    public static void parseBlockCaches(List<PlanBasicData> plans) {
        for (PlanBasicData plan : plans) {
            String plancustomized = plan.getPlancustomized();
            String plandateblock = plan.getPlandateblock();
            String planweekblock = plan.getPlanweekblock();
            String planmonthblock = plan.getPlanmonthblock();
            // One PlanBlockListData type is shared by the date, week and month fields; each field
            // uses its own getter on the parsed object (dateblocks, weekblocks or monthblocks)
            // alongside the shared deletedates and specialdates.
            Type blockListType = (new TypeToken<PlanBlockListData>() {
            }).getType();
            PlanBlockListData blockList;
            List blocks;
            PlanDateBlock block;
            String weekday;
            List dayBlocks;
            if (!TextUtils.isEmpty(plancustomized)) {
                Type blocksType = (new TypeToken<List<PlanDateBlock>>() {
                }).getType();
                blocks = JsonUtils.getInstance().getGson().fromJson(plancustomized, blocksType);
                // The customized list is replaced only when the parse yields at least one block;
                // empty JSON leaves any list set earlier in place.
                if (blocks != null && blocks.size() > 0) {
                    plan.setCustomizedBlocks(blocks);
                }
            }

            if (!TextUtils.isEmpty(plandateblock)) {
                blockList = JsonUtils.getInstance().getGson().fromJson(plandateblock, blockListType);
                if (blockList != null) {
                    blocks = blockList.getDateblocks();
                    List<PlanDateBlock> deleteBlocks = blockList.getDeletedates();
                    List<PlanDateBlock> specialBlocks = blockList.getSpecialdates();
                    // The date block list is set even when the parsed value is null. A null list
                    // turns off both date blocks and date specials in the day walkers.
                    plan.setDateBlocks(blocks);
                    if (deleteBlocks != null) {
                        for (int i = 0; i < deleteBlocks.size(); ++i) {
                            block = deleteBlocks.get(i);
                            String key = block.getTododate() + block.getTodotime();
                            List keyBlocks;
                            // If the key exists but its value is null, a new list is created and
                            // stored; otherwise the block is appended to the existing list, so
                            // several deletions with the same key simply share one list.
                            if (plan.getDateDeleteCache().containsKey(key)) {
                                keyBlocks = plan.getDateDeleteCache().get(key);
                                if (keyBlocks != null) {
                                    keyBlocks.add(block);
                                } else {
                                    keyBlocks = new ArrayList();
                                    keyBlocks.add(block);
                                    plan.getDateDeleteCache().put(key, keyBlocks);
                                }
                            } else {
                                keyBlocks = new ArrayList();
                                keyBlocks.add(block);
                                plan.getDateDeleteCache().put(key, keyBlocks);
                            }
                        }
                    }

                    if (specialBlocks != null) {
                        for (int i = 0; i < specialBlocks.size(); ++i) {
                            block = specialBlocks.get(i);
                            String key = block.getTododate();
                            List keyBlocks;
                            if (plan.getDateSpecialCache().containsKey(key)) {
                                keyBlocks = plan.getDateSpecialCache().get(key);
                                if (keyBlocks != null) {
                                    keyBlocks.add(block);
                                } else {
                                    keyBlocks = new ArrayList();
                                    keyBlocks.add(block);
                                    plan.getDateSpecialCache().put(key, keyBlocks);
                                }
                            } else {
                                keyBlocks = new ArrayList();
                                keyBlocks.add(block);
                                plan.getDateSpecialCache().put(key, keyBlocks);
                            }
                        }
                    }
                }
            }

            int dayIndex;
            if (!TextUtils.isEmpty(planweekblock)) {
                blockList = JsonUtils.getInstance().getGson().fromJson(planweekblock, blockListType);
                if (blockList != null) {
                    blocks = blockList.getWeekblocks();
                    List<PlanDateBlock> deleteBlocks = blockList.getDeletedates();
                    List<PlanDateBlock> specialBlocks = blockList.getSpecialdates();
                    List keyBlocks;
                    if (blocks != null) {
                        for (int i = 0; i < blocks.size(); ++i) {
                            block = (PlanDateBlock) blocks.get(i);
                            // Each position in weekdayStates whose value is 1 files the block
                            // under the key position plus one. For example, {1,0,1,0,0,0,0} files
                            // it under "1" and "3", which are Monday and Wednesday by Joda's
                            // numbering. A block can therefore appear under several weekday keys.
                            int[] weekdayStates = block.getWeekdayStates();

                            // 按星期几（1-7）归类
                            for (dayIndex = 0; dayIndex < weekdayStates.length; ++dayIndex) {
                                if (weekdayStates[dayIndex] == 1) {
                                    weekday = String.valueOf(dayIndex + 1);
                                    if (plan.getWeekCache().containsKey(weekday)) {
                                        dayBlocks = plan.getWeekCache().get(weekday);
                                        if (dayBlocks != null) {
                                            dayBlocks.add(block);
                                        } else {
                                            List<PlanDateBlock> newBlocks = new ArrayList<>();
                                            newBlocks.add(block);
                                            plan.getWeekCache().put(weekday, newBlocks);
                                        }
                                    } else {
                                        keyBlocks = new ArrayList();
                                        keyBlocks.add(block);
                                        plan.getWeekCache().put(weekday, keyBlocks);
                                    }
                                }
                            }
                        }
                    }

                    if (deleteBlocks != null) {
                        for (int i = 0; i < deleteBlocks.size(); ++i) {
                            block = deleteBlocks.get(i);
                            String key = block.getTododate() + block.getTodotime();
                            if (plan.getWeekDeleteCache().containsKey(key)) {
                                keyBlocks = plan.getWeekDeleteCache().get(key);
                                if (keyBlocks != null) {
                                    keyBlocks.add(block);
                                } else {
                                    keyBlocks = new ArrayList();
                                    keyBlocks.add(block);
                                    plan.getWeekDeleteCache().put(key, keyBlocks);
                                }
                            } else {
                                keyBlocks = new ArrayList();
                                keyBlocks.add(block);
                                plan.getWeekDeleteCache().put(key, keyBlocks);
                            }
                        }
                    }

                    if (specialBlocks != null) {
                        for (int i = 0; i < specialBlocks.size(); ++i) {
                            block = specialBlocks.get(i);
                            String key = block.getTododate();
                            if (plan.getWeekSpecialCache().containsKey(key)) {
                                keyBlocks = plan.getWeekSpecialCache().get(key);
                                if (keyBlocks != null) {
                                    keyBlocks.add(block);
                                } else {
                                    keyBlocks = new ArrayList();
                                    keyBlocks.add(block);
                                    plan.getWeekSpecialCache().put(key, keyBlocks);
                                }
                            } else {
                                keyBlocks = new ArrayList();
                                keyBlocks.add(block);
                                plan.getWeekSpecialCache().put(key, keyBlocks);
                            }
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(planmonthblock)) {
                blockList = JsonUtils.getInstance().getGson().fromJson(planmonthblock, blockListType);
                blocks = blockList.getMonthblocks();
                List<PlanDateBlock> deleteBlocks = blockList.getDeletedates();
                List<PlanDateBlock> specialBlocks = blockList.getSpecialdates();
                int i;
                if (blocks != null) {
                    for (i = 0; i < blocks.size(); ++i) {
                        block = (PlanDateBlock) blocks.get(i);
                        if (plan.getMonthCache().containsKey(block.getTododate())) {
                            dayBlocks = plan.getMonthCache().get(block.getTododate());
                            if (dayBlocks != null) {
                                dayBlocks.add(block);
                            } else {
                                List<PlanDateBlock> newBlocks = new ArrayList<>();
                                newBlocks.add(block);
                                plan.getMonthCache().put(block.getTododate(), newBlocks);
                            }
                        } else {
                            dayBlocks = new ArrayList();
                            dayBlocks.add(block);
                            plan.getMonthCache().put(block.getTododate(), dayBlocks);
                        }
                    }
                }

                if (deleteBlocks != null) {
                    for (i = 0; i < deleteBlocks.size(); ++i) {
                        block = deleteBlocks.get(i);
                        String key = block.getTododate() + block.getTodotime();
                        List keyBlocks;
                        if (plan.getMonthDeleteCache().containsKey(key)) {
                            keyBlocks = plan.getMonthDeleteCache().get(key);
                            if (keyBlocks != null) {
                                keyBlocks.add(block);
                            } else {
                                keyBlocks = new ArrayList();
                                keyBlocks.add(block);
                                plan.getMonthDeleteCache().put(key, keyBlocks);
                            }
                        } else {
                            keyBlocks = new ArrayList();
                            keyBlocks.add(block);
                            plan.getMonthDeleteCache().put(key, keyBlocks);
                        }
                    }
                }

                if (specialBlocks != null) {
                    for (i = 0; i < specialBlocks.size(); ++i) {
                        block = specialBlocks.get(i);
                        String key = block.getTododate();
                        List keyBlocks;
                        if (plan.getMonthSpecialCache().containsKey(key)) {
                            keyBlocks = plan.getMonthSpecialCache().get(key);
                            if (keyBlocks != null) {
                                keyBlocks.add(block);
                            } else {
                                keyBlocks = new ArrayList();
                                keyBlocks.add(block);
                                plan.getMonthSpecialCache().put(key, keyBlocks);
                            }
                        } else {
                            keyBlocks = new ArrayList();
                            keyBlocks.add(block);
                            plan.getMonthSpecialCache().put(key, keyBlocks);
                        }
                    }
                }
            }
        }

    }

    /**
     * Rebuilds, for each plan, the extra-data map and the daily state map, along with each day
     * state's map of per-block checks. Unlike parseBlockCaches, it clears both plan-level maps
     * first, so repeated calls do not pile up entries.
     */
    public static void loadExtraAndStateCaches(List<PlanBasicData> plans) {
        for (PlanBasicData plan : plans) {
            int i;
            PlanExtraData extraData;
            String key;
            plan.getExtraCache().clear();
            List<PlanExtraData> extra = plan.getExtralist();
            if (extra != null && extra.size() > 0) {
                for (i = 0; i < extra.size(); ++i) {
                    extraData = extra.get(i);
                    key = TextUtils.isEmpty(extraData.getBlockid()) ? "0" : extraData.getBlockid();
                    key = extraData.getPlanid() + key + extraData.getTododate() + extraData.getTodotime();
                    plan.getExtraCache().put(key, extraData);
                }
            }

            plan.getStateCache().clear();
            List<PlanStateData> state = plan.getStatelist();
            if (state != null && state.size() > 0) {
                for (i = 0; i < state.size(); ++i) {
                    PlanStateData dayState = state.get(i);
                    // The state key is the planid followed by checkday. applyFinishState and
                    // isBlockFinished look it up as the plan id followed by the yyyyMMdd date.
                    String dayKey = String.valueOf(dayState.getPlanid()) + dayState.getCheckday();
                    plan.getStateCache().put(dayKey, dayState);
                    String planchecks = dayState.getTodochecks();
                    if (!TextUtils.isEmpty(planchecks)) {
                        Type childStatesType = (new TypeToken<List<PlanChildStateData>>() {
                        }).getType();
                        List<PlanChildStateData> childStates = JsonUtils.getInstance().getGson().fromJson(planchecks, childStatesType);
                        if (childStates != null && childStates.size() > 0) {
                            for (PlanChildStateData childState : childStates) {
                                String blkid = TextUtils.isEmpty(childState.getBlockid()) ? "0" : childState.getBlockid();
                                key = TextUtils.isEmpty(childState.getSubid()) ? "0" : childState.getSubid();
                                DateTime checkTime = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(String.valueOf(dayState.getCheckday()));
                                DateTime childTime = DateTimeFormat.forPattern("HHmm").parseDateTime(childState.getTodotime());
                                checkTime = checkTime.withHourOfDay(childTime.getHourOfDay()).withMinuteOfHour(childTime.getMinuteOfHour());
                                // The key is built from plan.getId(), not from the state's planid,
                                // then the block id or "0", then the subid or "0", then the minute
                                // timestamp. The main task's own check uses subid "0", while each
                                // subtask uses its own subid.
                                String newcheckkey = plan.getId() + blkid + key + checkTime.toString("yyyyMMddHHmm");
                                // The map lives on the day state object, and a later child entry
                                // with the same key replaces an earlier one.
                                dayState.getTodoChecksCache().put(newcheckkey, childState);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the occurrence's subtask list from the plansubtask JSON, keeping only the subtasks
     * whose start and end bounds cover the occurrence's date. If plansubtask is empty, the list
     * that came with the clone is left as it is.
     */
    private static void applySubtasks(PlanBasicData data, DateTime time) {
        if (!TextUtils.isEmpty(data.getPlansubtask())) {
            data.getSonlist().clear();
            // Gson turns JSON numbers inside Object-valued maps into Double, which is why id,
            // bounds and bosrt are cast to Double before conversion.
            Type subtasksType = (new TypeToken<List<HashMap<String, Object>>>() {
            }).getType();
            List<HashMap<String, Object>> subtaskMaps = JsonUtils.getInstance().getGson().fromJson(data.getPlansubtask(), subtasksType);
            if (subtaskMaps != null && subtaskMaps.size() > 0) {
                for (HashMap<String, Object> subtaskMap : subtaskMaps) {
                    long bound;
                    if (subtaskMap.containsKey("starttime")) {
                        bound = ((Double) subtaskMap.get("starttime")).longValue();
                        // The bounds are compared with midnight of the occurrence's day, so a
                        // subtask is kept when starttime is at or before that midnight and endtime
                        // is at or after it.
                        if (time.withTimeAtStartOfDay().getMillis() < bound) {
                            continue;
                        }
                    }

                    if (subtaskMap.containsKey("endtime")) {
                        bound = ((Double) subtaskMap.get("endtime")).longValue();
                        if (time.withTimeAtStartOfDay().getMillis() > bound) {
                            continue;
                        }
                    }

                    PlanBasicData subtask = new PlanBasicData();
                    // Every subtask gets the fixed plantype "d" and subtype "p1", along with the
                    // parent's block id, so its check keys share the parent's block part.
                    subtask.setPlantype("d");
                    subtask.setPlansubtype("p1");
                    subtask.setBlockid(data.getBlockid());
                    if (subtaskMap.containsKey("id")) {
                        // The Double id becomes an int string, so 3.0 becomes "3"; this is the
                        // form the subid takes in the check keys built by loadExtraAndStateCaches.
                        subtask.setSubid(String.valueOf(((Double) subtaskMap.get("id")).intValue()));
                    }

                    if (subtaskMap.containsKey("title")) {
                        subtask.setTitle((String) subtaskMap.get("title"));
                        subtask.setShorttitle((String) subtaskMap.get("title"));
                    }

                    if (subtaskMap.containsKey("todotime")) {
                        DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                        String todotime = (String) subtaskMap.get("todotime");
                        DateTime subtaskTime = timeFormat.parseDateTime(todotime);
                        // time is reassigned, but only its hour and minute change, so the date
                        // used for the later subtasks' bound checks stays the same.
                        time = time.withHourOfDay(subtaskTime.getHourOfDay()).withMinuteOfHour(subtaskTime.getMinuteOfHour());
                        subtask.setTodotime(time.getMillis());
                    }

                    if (subtaskMap.containsKey("bosrt")) {
                        subtask.setBosrt(((Double) subtaskMap.get("bosrt")).intValue());
                    }

                    // The classification and importance are copied from the parent occurrence, so
                    // subtasks group and rank with it.
                    subtask.setTodoclassifyid(data.getTodoclassifyid());
                    subtask.setImportance(data.getImportance());
                    data.getSonlist().add(subtask);
                }
            }
        }
    }

    private static void applyExtraData(PlanBasicData data, DateTime time) {
        String exblockid = "0";
        if (!TextUtils.isEmpty(data.getBlockid())) {
            exblockid = data.getBlockid();
        }

        // The lookup key is the plan id, then the block id or "0", then the occurrence time as
        // yyyyMMddHHmm, which is the same layout loadExtraAndStateCaches used to fill the map.
        String exkey = data.getId() + exblockid + (new DateTime(data.getTodotime())).toString("yyyyMMddHHmm");
        if (data.getExtraCache().containsKey(exkey)) {
            PlanExtraData extra = data.getExtraCache().get(exkey);
            if (!TextUtils.isEmpty(extra.getTodotime())) {
                DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                DateTime extraTime = timeFormat.parseDateTime(extra.getTodotime());
                time.withHourOfDay(extraTime.getHourOfDay()).withMinuteOfHour(extraTime.getMinuteOfHour());
                data.setTodotime(time.getMillis());
            }

            // When a matching extra entry exists, these nine fields from it overwrite the values
            // copied from the base plan by clone.
            data.setRemark(extra.getRemark());
            data.setAddress(extra.getAddress());
            data.setProvince(extra.getProvince());
            data.setCity(extra.getCity());
            data.setArea(extra.getArea());
            data.setAheadtype(extra.getAheadtype());
            data.setCalltype(extra.getCalltype());
            data.setPicinfo(extra.getPicinfo());
            data.setRecordtype(extra.getRecordtype());
        }

    }

    /**
     * Copies the saved finish state for this occurrence and its subtasks from the day's check
     * entries. If the plan has no state entries at all, nothing is changed and the values from the
     * clone remain.
     */
    private static void applyFinishState(PlanBasicData data) {
        HashMap<String, PlanStateData> states = data.getStateCache();
        if (states != null && states.size() > 0) {
            String statekey = data.getId() + (new DateTime(data.getTodotime())).toString("yyyyMMdd");
            if (states.containsKey(statekey)) {
                PlanStateData dayState = states.get(statekey);
                data.setPlanimpression(dayState.getImpression());
                String blkid = "0";
                if (!TextUtils.isEmpty(data.getBlockid())) {
                    blkid = data.getBlockid();
                }

                String timeKey = (new DateTime(data.getTodotime())).toString("yyyyMMddHHmm");
                // The main task's check key uses "0" as its subid part. If no such check exists,
                // the finish fields are left as cloned rather than reset.
                String newcheckkey = data.getId() + blkid + "0" + timeKey;
                HashMap<String, PlanChildStateData> childCheckstates = dayState.getTodoChecksCache();
                if (childCheckstates.containsKey(newcheckkey)) {
                    data.setFinishstate(childCheckstates.get(newcheckkey).getFinishstate());
                    data.setFinishtime(childCheckstates.get(newcheckkey).getFinishtime());
                }

                if (data.getSonlist() != null && data.getSonlist().size() > 0) {
                    for (PlanBasicData subtask : data.getSonlist()) {
                        childCheckstates = dayState.getTodoChecksCache();
                        String sid = "0";
                        if (!TextUtils.isEmpty(subtask.getSubid())) {
                            sid = subtask.getSubid();
                        }

                        timeKey = (new DateTime(data.getTodotime())).toString("yyyyMMddHHmm");
                        newcheckkey = data.getId() + blkid + sid + timeKey;

                        if (childCheckstates != null && childCheckstates.containsKey(newcheckkey)) {
                            PlanChildStateData childState = childCheckstates.get(newcheckkey);
                            subtask.setFinishstate(childState.getFinishstate());
                            subtask.setFinishtime(childState.getFinishtime());
                        } else {
                            // Subtasks without a check entry are reset to unfinished, so the
                            // values copied from an earlier clone do not leak into this day.
                            subtask.setFinishstate(0);
                            subtask.setFinishtime(0L);
                        }
                    }
                }
            } else {
                // When no state exists for the day, the main task is reset to unfinished with
                // finish time 0; its subtasks are left as they are.
                data.setFinishstate(0);
                data.setFinishtime(0L);
            }

        }
    }

    // 返回 -1 表示该时间点已删除，1 表示已完成，0 表示未完成
    private static int deleteStatus(PlanBasicData data, String methodType, DateTime time, String blockId, String subId) {
        // Deletions are matched to the minute, so a deletion recorded at 08:30 does not hide an
        // occurrence at 08:31.
        String key = time.toString("yyyyMMddHHmm");
        HashMap<String, List<PlanDateBlock>> deleteCache = null;
        // "d" and "fd" use the date delete map, "w" and "fw" the week map, and "m" and "fm" the
        // month map. Any other type, such as "sp", leaves the map null, so the result is never -1.
        if (!"d".equals(methodType) && !"fd".equals(methodType)) {
            if (!"w".equals(methodType) && !"fw".equals(methodType)) {
                if ("m".equals(methodType) || "fm".equals(methodType)) {
                    deleteCache = data.getMonthDeleteCache();
                }
            } else {
                deleteCache = data.getWeekDeleteCache();
            }
        } else {
            deleteCache = data.getDateDeleteCache();
        }

        if (deleteCache != null && deleteCache.containsKey(key)) {
            return -1;
        } else {
            return isBlockFinished(data, time, blockId, subId) ? 1 : 0;
        }
    }

    // 返回 -1 表示当天没有特殊日期块，1 表示已完成，0 表示未完成
    private static int specialStatus(PlanBasicData data, String methodType, DateTime time) {
        HashMap<String, List<PlanDateBlock>> specialCache = null;
        if (!"d".equals(methodType) && !"fd".equals(methodType)) {
            if (!"w".equals(methodType) && !"fw".equals(methodType)) {
                if ("m".equals(methodType) || "fm".equals(methodType)) {
                    specialCache = data.getMonthSpecialCache();
                }
            } else {
                specialCache = data.getWeekSpecialCache();
            }
        } else {
            specialCache = data.getDateSpecialCache();
        }

        String key = time.toString("yyyyMMdd");
        if (specialCache != null && specialCache.containsKey(key)) {
            Iterator<PlanDateBlock> iterator = specialCache.get(key).iterator();
            if (iterator.hasNext()) {
                PlanDateBlock specialBlock = iterator.next();
                if (!TextUtils.isEmpty(specialBlock.getTodotime())) {
                    DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                    DateTime blockTime = timeFormat.parseDateTime(specialBlock.getTodotime());
                    time = time.withHourOfDay(blockTime.getHourOfDay()).withMinuteOfHour(blockTime.getMinuteOfHour());
                }

                // The special's own block id and subid "0" are used, so the result reflects the
                // main-task check for that block at that minute.
                return isBlockFinished(data, time, specialBlock.getBlockid(), "0") ? 1 : 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns true only when a state exists for the plan on time's date and its check entry for
     * this block, subid and minute has finishstate 1. Any missing step gives false.
     */
    private static boolean isBlockFinished(PlanBasicData data, DateTime time, String blockId, String subId) {
        HashMap<String, PlanStateData> states = data.getStateCache();
        if (states != null && states.size() > 0) {
            // The state key is the plan id followed by the date, matching the plan id plus
            // checkday key built in loadExtraAndStateCaches.
            String statekey = data.getId() + time.toString("yyyyMMdd");
            if (states.containsKey(statekey)) {
                PlanStateData dayState = states.get(statekey);
                String blkid = "0";
                if (!TextUtils.isEmpty(blockId)) {
                    blkid = blockId;
                }

                String sid = "0";
                if (!TextUtils.isEmpty(subId)) {
                    sid = subId;
                }

                String timeKey = time.toString("yyyyMMddHHmm");
                String newcheckkey = data.getId() + blkid + sid + timeKey;
                HashMap<String, PlanChildStateData> childCheckstates = dayState.getTodoChecksCache();
                if (childCheckstates.containsKey(newcheckkey) && 1 == childCheckstates.get(newcheckkey).getFinishstate()) {
                    return true;
                }
            }
        }

        return false;
    }

    private static PlanBasicData buildOccurrence(PlanBasicData base, DateTime time, PlanDateBlock block, String methodType) {
        PlanBasicData occurrence = base.clone();

        if (block != null) {
            if (!TextUtils.isEmpty(block.getTodotime())) {
                DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                DateTime blockTime = timeFormat.parseDateTime(block.getTodotime());
                time = time.withHourOfDay(blockTime.getHourOfDay()).withMinuteOfHour(blockTime.getMinuteOfHour());
            }

            // The occurrence takes the block's id, whereas specials take the special entry's
            // blockid field; the extra and check keys then use whichever value was set.
            occurrence.setBlockid(block.getId());
        }

        occurrence.setTodotime(time.getMillis());
        String key = time.toString("yyyyMMddHHmm");
        HashMap<String, List<PlanDateBlock>> deleteCache = null;
        if (!"d".equals(methodType) && !"fd".equals(methodType)) {
            if (!"w".equals(methodType) && !"fw".equals(methodType)) {
                if ("m".equals(methodType) || "fm".equals(methodType)) {
                    deleteCache = base.getMonthDeleteCache();
                }
            } else {
                deleteCache = base.getWeekDeleteCache();
            }
        } else {
            deleteCache = base.getDateDeleteCache();
        }

        if (deleteCache != null && deleteCache.containsKey(key)) {
            occurrence = null;
        } else {
            // The order matters: applyFinishState walks the subtask list that applySubtasks has
            // just rebuilt, so swapping these calls would match checks against a stale or empty
            // list.
            applySubtasks(occurrence, new DateTime(occurrence.getTodotime()));
            applyExtraData(occurrence, new DateTime(occurrence.getTodotime()));
            applyFinishState(occurrence);
        }

        return occurrence;
    }

    /**
     * Returns one clone per special entry on time's date. The list is empty, never null, when there
     * is none. Specials are not checked against the delete caches.
     */
    private static List<PlanBasicData> specialOccurrences(PlanBasicData base, DateTime time, String methodType) {
        // methodType must be one of d, fd, w, fw, m or fm; any other value leaves specialCache
        // null before the containsKey call.
        List<PlanBasicData> occurrences = new ArrayList<>();
        HashMap<String, List<PlanDateBlock>> specialCache = null;
        if (!"d".equals(methodType) && !"fd".equals(methodType)) {
            if (!"w".equals(methodType) && !"fw".equals(methodType)) {
                if ("m".equals(methodType) || "fm".equals(methodType)) {
                    specialCache = base.getMonthSpecialCache();
                }
            } else {
                specialCache = base.getWeekSpecialCache();
            }
        } else {
            specialCache = base.getDateSpecialCache();
        }

        String key = time.toString("yyyyMMdd");
        if (specialCache.containsKey(key)) {
            for (PlanDateBlock specialBlock : specialCache.get(key)) {
                if (!TextUtils.isEmpty(specialBlock.getTodotime())) {
                    DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HHmm");
                    DateTime blockTime = timeFormat.parseDateTime(specialBlock.getTodotime());
                    time = time.withHourOfDay(blockTime.getHourOfDay()).withMinuteOfHour(blockTime.getMinuteOfHour());
                }

                PlanBasicData occurrence = base.clone();
                occurrence.setTodotime(time.getMillis());
                if (!TextUtils.isEmpty(specialBlock.getBlockid())) {
                    occurrence.setBlockid(specialBlock.getBlockid());
                }

                occurrences.add(occurrence);
            }
        }

        if (occurrences != null && occurrences.size() > 0) {
            for (PlanBasicData occurrence : occurrences) {
                // Each special copy is enriched just as buildOccurrence does it, with subtasks
                // first and finish state last, but without any delete check.
                applySubtasks(occurrence, new DateTime(occurrence.getTodotime()));
                applyExtraData(occurrence, new DateTime(occurrence.getTodotime()));
                applyFinishState(occurrence);
            }
        }

        return occurrences;
    }

    public static Map<String, List<TodoUnitData>> groupTodosByDayMap(List<TodoUnitData> allDatas) {
        if (allDatas != null && allDatas.size() != 0) {
            Map<String, List<TodoUnitData>> dateMap = new HashMap<>();

            List<TodoUnitData> dayTodos;
            for (TodoUnitData td : allDatas) {
                String mStrDay = DateTimeUtils.formatDate(new Date(td.getTodotime()), "yyyy-MM-dd");
                if (dateMap.containsKey(mStrDay)) {
                    dayTodos = dateMap.get(mStrDay);
                    dayTodos.add(td);
                } else {
                    dayTodos = new ArrayList<>();
                    dayTodos.add(td);
                    dateMap.put(mStrDay, dayTodos);
                }
            }

            return dateMap;
        } else {
            return null;
        }
    }

    /**
     * Applies saved sort entries one after another: each entry takes the single item whose key
     * matches its keyid out of the list and puts it back at position config. The entries are
     * sorted in place first, so the caller's list order changes too.
     */
    public static List<TodoUnitData> sortTodoUnits(List<TodoSortStateJsonBean> measterList, List<TodoUnitData> allDatas) {
        if (allDatas != null && allDatas.size() != 0) {
            Collections.sort(measterList, new Comparator<TodoSortStateJsonBean>() {
                @Override
                public int compare(TodoSortStateJsonBean arg0, TodoSortStateJsonBean arg1) {
                    // config is compared as a number, so "2" sorts before "10".
                    return Integer.compare(Integer.parseInt(arg0.getConfig()), Integer.parseInt(arg1.getConfig()));
                }
            });

            // Each entry rebuilds the list from the result of the previous one, so entries with
            // higher config values are applied later and can shift items that were placed earlier.
            for (TodoSortStateJsonBean move : measterList) {
                List<TodoUnitData> reordered = new ArrayList<>();
                TodoUnitData moved = null;

                for (TodoUnitData item : allDatas) {
                    String specialType = item.getSpecialtype();
                    String key;
                    if (TodoDataType.TYPE_PLAN.equals(item.getDataType()) && item.getTodotype() != null && item.getTodotype() != null && "0".equalsIgnoreCase(specialType)) {
                        key = "pb_" + item.getId() + "_" + item.getTodotype() + "_" + item.getBlockid() + "_" + (new DateTime(item.getTodotime())).toString("HHmm");
                    } else if ("#2#6#".indexOf("#" + specialType + "#") != -1) {
                        key = specialType + "_" + item.getLinkcode();
                    } else if ("#1#3#4#5#7#8#9#10#".indexOf("#" + specialType + "#") != -1) {
                        key = specialType + "_" + item.getLinkid();
                    } else {
                        if ("#s#t#p0#p1#".indexOf("#" + item.getTodotype() + "#") == -1) {
                            reordered.add(item);
                            continue;
                        }

                        key = item.getTodotype() + "_" + item.getId();
                    }

                    if (key.equals(move.getKeyid())) {
                        moved = item;
                    } else {
                        reordered.add(item);
                    }
                }

                if (moved != null) {
                    Integer position = new Integer(move.getConfig());
                    // The item is inserted at index config when that index is within the list,
                    // including the list size itself, which means the end; a larger value appends
                    // it. For example, with 4 other items, config 2 puts the item third, and
                    // config 9 puts it last.
                    if (position.intValue() <= reordered.size()) {
                        reordered.add(position.intValue(), moved);
                    } else {
                        reordered.add(moved);
                    }
                }

                allDatas = reordered;
            }

            return allDatas;
        } else {
            return allDatas;
        }
    }

    public static void saveSortState(DateTime day, String todoTypeId, List<TodoSortStateJsonBeanNew> tojsonlist) {
        String statedate = day.toString("yyyyMMdd");
        TodoSortState sortState = TodoPlanRepository.getInstance().getTodoSortState(statedate);
        if (sortState == null) {
            TodoSortState newSortState = new TodoSortState();
            newSortState.setSortday(statedate);
            newSortState.setSortdate(day.getMillis());
            newSortState.setSortjson(JsonUtils.getInstance().toJson(tojsonlist));
            newSortState.setUpdatetime(System.currentTimeMillis());
            newSortState.setTabtype(todoTypeId);
            newSortState.insert();
        } else {
            sortState.setSortjson(JsonUtils.getInstance().toJson(tojsonlist));
            sortState.setUpdatetime(System.currentTimeMillis());
            sortState.update();
        }

    }

    public static List<TodoData> sortTodoData(List<TodoSortStateJsonBean> measterList, List<TodoData> allDatas) {
        if (allDatas != null && allDatas.size() != 0) {
            Collections.sort(measterList, new Comparator<TodoSortStateJsonBean>() {
                @Override
                public int compare(TodoSortStateJsonBean arg0, TodoSortStateJsonBean arg1) {
                    // The comparator never returns 0, so entries with equal update times are left
                    // in whatever order the sort produces.
                    return arg0.getUpdatetime() < arg1.getUpdatetime() ? -1 : 1;
                }
            });

            for (TodoSortStateJsonBean move : measterList) {
                List<TodoData> reordered = new ArrayList<>();
                TodoData moved = null;

                for (TodoData item : allDatas) {
                    String type = item.getTodotype();
                    String key;
                    if ("#2#6#".indexOf("#" + type + "#") != -1) {
                        key = type + "_" + item.getLinkcode();
                    } else if ("#1#3#4#5#7#8#9#10#".indexOf("#" + type + "#") != -1) {
                        key = type + "_" + item.getLinkid();
                    } else {
                        if ("#s#t#p0#p1#".indexOf("#" + type + "#") == -1) {
                            reordered.add(item);
                            continue;
                        }

                        key = type + "_" + item.getId();
                    }

                    if (key.equals(move.getKeyid())) {
                        moved = item;
                    } else {
                        reordered.add(item);
                    }
                }

                if (moved != null) {
                    Integer position = new Integer(move.getConfig());
                    // An index equal to the list size appends the item, as the else branch also
                    // does, so both branches place it at the end in that case.
                    if (position.intValue() < reordered.size()) {
                        reordered.add(position.intValue(), moved);
                    } else {
                        reordered.add(moved);
                    }
                }

                allDatas = reordered;
            }

            return allDatas;
        } else {
            return allDatas;
        }
    }

    /**
     * Gives a random id that is never positive, marking it as local. If the hash is
     * Integer.MIN_VALUE, Math.abs returns it unchanged and negating it overflows back to
     * MIN_VALUE, which is still negative; a hash of 0 gives 0.
     */
    public static int newLocalId() {
        return -Math.abs(UUID.randomUUID().hashCode());
    }

    /**
     * Folds the high 16 bits of the string hash into the low 16, in the same way HashMap spreads
     * hashes. For example, a hash of 0x00010000 becomes 0x00010001. A null key gives 0.
     */
    public static int stringHash(String key) {
        if (key == null) {
            return 0;
        } else {
            int h = key.hashCode();
            return h ^ h >>> 16;
        }
    }

    public static List<TodoData> orderTodoDataById(List<TodoSortStateJsonBeanNew> tumasterlist, List<TodoData> data) {
        if (tumasterlist != null && tumasterlist.size() != 0) {
            try {
                List<TodoData> ordered = new ArrayList<>();
                if (tumasterlist.size() > 0) {
                    TreeMap<Integer, Integer> idsByConfig = new TreeMap<>();

                    for (TodoSortStateJsonBeanNew sortState : tumasterlist) {
                        // A TreeMap keeps the configs in ascending order; when two entries share a
                        // config, the later entry's id replaces the earlier one's.
                        idsByConfig.put(Integer.parseInt(sortState.getConfig()), Integer.parseInt(sortState.getId()));
                    }

                    for (Integer config : idsByConfig.keySet()) {
                        Integer id = idsByConfig.get(config);

                        for (TodoData td : data) {
                            if (("" + td.getId()).equals("" + id)) {
                                ordered.add(td);
                            }
                        }
                    }
                }

                if (data.size() > ordered.size()) {
                    data.removeAll(ordered);
                    List<TodoData> combined = new ArrayList<>();

                    for (TodoData td : data) {
                        combined.add(td);
                    }

                    combined.addAll(ordered);
                    ordered = combined;
                }

                data = ordered;
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }

            return data;
        } else {
            return data;
        }
    }

    /**
     * Tab position 0 keeps the entries of type "unfinished", and every other position keeps those
     * of type "finished". A non-empty input with no match gives an empty list, while null or empty
     * input gives null.
     */
    public static List<TodoSortStateJsonBeanNew> filterSortStates(int tabPosition, List<TodoSortStateJsonBeanNew> sortStates) {
        if (sortStates != null && sortStates.size() != 0) {
            List<TodoSortStateJsonBeanNew> tabStates = new ArrayList<>();

            for (TodoSortStateJsonBeanNew sortState : sortStates) {
                if (tabPosition == 0) {
                    if ("unfinished".equals(sortState.getType())) {
                        tabStates.add(sortState);
                    }
                } else if ("finished".equals(sortState.getType())) {
                    tabStates.add(sortState);
                }
            }

            return tabStates;
        } else {
            return null;
        }
    }
}
