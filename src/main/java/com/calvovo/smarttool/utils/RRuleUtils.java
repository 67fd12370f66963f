/*
 * Builds and reads iCalendar-style recurrence strings such as "FREQ=WEEKLY;WKST=MO;BYDAY=FR;".
 * buildRuleForCode turns a short code ("d", "w", "m", "y", "w2") into index arguments for
 * buildRule. buildRule then joins KEY=VALUE segments, each ending in ';', in the fixed order FREQ,
 * WKST, UNTIL, BYDAY. getRuleCode maps a rule string back to one of those codes. getUntil and
 * appendUntil read or replace the UNTIL segment. parseRule splits a rule into a map whose FREQ,
 * WKST and BYDAY values are positions in FREQ_NAMES and WEEKDAY_NAMES, the same indexes buildRule
 * accepts.
 */
package com.calvovo.smarttool.utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RRuleUtils {
    public static final String KEY_FREQ  = "FREQ";//重复规则 DAILY,WEEKLY,MONTHLY,YEARLY
    public static final String KEY_WKST  = "WKST";//日期开始位置 SU,MO,TU,WE,TH,FR,SA中的一种
    public static final String KEY_UNTIL = "UNTIL";//结束日期
    public static final String KEY_BYDAY = "BYDAY";//每周重复日期

    /**
     * Values returned by getRuleCode; index 0, "0", stands for no recurrence and is the result
     * when no frequency name matches.
     */
    private static final String[] RULE_CODES = new String[]{"0", "d", "w", "m", "y", "w2"};

    /**
     * A frequency's position here is the freq argument of buildRule and the Integer that parseRule
     * stores: 0 DAILY, 1 WEEKLY, 2 MONTHLY, 3 YEARLY.
     */
    private static final String[] FREQ_NAMES = new String[]{"DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
    /**
     * Index 0 is Sunday, so Calendar.DAY_OF_WEEK minus 1 gives a direct index into this array.
     */
    private static final String[] WEEKDAY_NAMES = new String[]{"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /**
     * The '?' in each template is swapped for the value with String.replace, which replaces every
     * '?' in the template.
     */
    private static String FREQ_TEMPLATE = KEY_FREQ + "=?";
    private static String WKST_TEMPLATE = KEY_WKST + "=?";
    private static String BYDAY_TEMPLATE = KEY_BYDAY + "=?";
    private static String UNTIL_TEMPLATE = KEY_UNTIL + "=?";

    private static HashMap<String, Object> PARSED_CACHE = new HashMap<>();


    /**
     * 创建重复规则
     *
     * @param freq  重复规则的日期类型，0表示日、1表示周、2表示月，3表示年
     * @param wkst  日期开始位置，0：星期日、1：星期一... 6：星期六
     * @param byday 每周重复的工作日
     * @param until 结束日期
     */
    public static String buildRule(int freq, int wkst, int[] byday, String until) {
        // A freq of -1 yields null. Any other freq or wkst outside the array bounds throws
        // ArrayIndexOutOfBoundsException.
        String value = null;
        if (freq != -1) {
            String freqStr = FREQ_TEMPLATE.replace("?", FREQ_NAMES[freq]) + ";";
            String wkstStr = WKST_TEMPLATE.replace("?", WEEKDAY_NAMES[wkst]) + ";";
            String bydayStr = "";
            String untilStr = "";
            // An until of "0" means no end date, matching the "0" that getUntil returns when no
            // UNTIL is present.
            if (!TextUtils.isEmpty(until) && !"0".equals(until)) {
                untilStr = UNTIL_TEMPLATE.replace("?", until) + ";";
            }
            if (byday != null && byday.length > 0) {
                //拼接 byday参数
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < byday.length; i++) {
                    sb.append(WEEKDAY_NAMES[byday[i]]);
                    if (i < byday.length - 1) {
                        sb.append(",");
                    }
                }
                // For example, byday {1, 5} produces "BYDAY=MO,FR;".
                bydayStr = BYDAY_TEMPLATE.replace("?", sb.toString()) + ";";
            }
            // Every segment carries its own trailing ';', so the result ends in ';', for example
            // "FREQ=DAILY;WKST=MO;UNTIL=20190312;". trim only strips whitespace.
            value = (freqStr + wkstStr + untilStr + bydayStr).trim();
        }
        return value;
    }

    /**
     * RRULE示例
     * 每日重复 同：FREQ=DAILY;WKST=MO;UNTIL=20190312;
     * 每周重复 同：FREQ=WEEKLY;WKST=MO;UNTIL=20190312;BYDAY=FR,TH,MO;
     */

    public static String buildRuleForCode(String ruleCode, long startTs, String until) {
        String value = null;
        if ("d".equals(ruleCode)) {//每日重复，星期默认填写第二位，不重要
            value = buildRule(0, 1, null, until);
        } else if ("w".equals(ruleCode)) {//默认按照初始时间的星期重复

            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date(startTs));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) in the default time zone. A Friday
            // start gives 6 - 1 = 5, which is "FR".
            value = buildRule(1, 1, new int[]{instance.get(Calendar.DAY_OF_WEEK) - 1}, until);
        } else if ("m".equals(ruleCode)) {//每月重复，星期默认填写第二位，不重要
            value = buildRule(2, 1, null, until);
        } else if ("y".equals(ruleCode)) {//每年重复，星期默认填写第二位，不重要
            value = buildRule(3, 1, null, until);
        } else if ("w2".equals(ruleCode)) {//每周工作日重复
            // Indexes 1 to 5 are MO to FR, the set that getRuleCode reports back as "w2".
            value = buildRule(1, 1, new int[]{1, 2, 3, 4, 5}, until);
        }
        // An unrecognised code, including "0" or null, returns null.
        return value;
    }


    /**
     * 更新重复规则的结束日期
     *
     * @param rule  已经存在的重复规则
     * @param until 需要插入的结束日期
     */
    public static String appendUntil(String rule, String until) {
        if (TextUtils.isEmpty(rule)) {
            return null;
        }
        String untilTemplate = KEY_UNTIL + "=";
        // An empty until leaves the rule untouched; an existing UNTIL is not removed.
        if (TextUtils.isEmpty(until)) {
            return rule;

        } else {//需要插入新的结束日期
            String lastPart = untilTemplate + until;
            // The pattern matches only digits after "UNTIL=", so an UNTIL holding letters or a
            // time part is replaced only up to its first non-digit.
            Pattern pattern = Pattern.compile("UNTIL=\\d*");
            Matcher matcher = pattern.matcher(rule);
            if (matcher.find()) {//存在更新
                // replaceAll rewrites every UNTIL segment the pattern finds, not just the first.
                rule = rule.replaceAll("UNTIL=\\d*", lastPart);
            } else {//不存在追加
                // No ';' is added on either side, so the appended segment relies on the rule
                // already ending in ';' as buildRule output does.
                rule += lastPart;
            }
        }
        return rule;
    }

    /**
     * 获取规则的编码
     *
     * @param rule 重复规则
     * @return 重复规则的编码
     */
    public static String getRuleCode(String rule) {
        // rule must be non-null; unlike the other parsers here, there is no empty check before
        // contains is called.
        String result = RULE_CODES[0];
        // Checks are plain substring tests applied in this order. The weekday tests look only at
        // the BYDAY value.
        if (rule.contains(FREQ_NAMES[0])) {//日
            result = RULE_CODES[1];
        } else if (rule.contains(FREQ_NAMES[1])) {//周
            //判断是否为周一到周五
            Matcher bydayMatcher = Pattern.compile("BYDAY=([A-Z,]*)").matcher(rule);
            // A weekly rule with no BYDAY gives an empty string, which falls through to "w".
            String days = bydayMatcher.find() ? bydayMatcher.group(1) : "";
            // Only membership is tested: "BYDAY=MO,TU,WE,TH,FR" gives "w2", and so does the same
            // list with SA or SU added.
            if (days.contains(WEEKDAY_NAMES[1])
                    && days.contains(WEEKDAY_NAMES[2])
                    && days.contains(WEEKDAY_NAMES[3])
                    && days.contains(WEEKDAY_NAMES[4])
                    && days.contains(WEEKDAY_NAMES[5])) {
                result = RULE_CODES[5];
            } else {
                result = RULE_CODES[2];
            }
        } else if (rule.contains(FREQ_NAMES[2])) {//月
            result = RULE_CODES[3];
        } else if (rule.contains(FREQ_NAMES[3])) {//年
            result = RULE_CODES[4];
        }
        if (TextUtils.isEmpty(result)) {
            result = RULE_CODES[0];
        }
        return result;
    }

    /**
     * 解析目标日期
     *
     * @param rule 重复规则
     * @return 目标日期
     */
    public static String getUntil(String rule) {
        String result = "0";
        if (!TextUtils.isEmpty(rule)) {
            Pattern p = Pattern.compile("UNTIL=\\d*");
            Matcher m = p.matcher(rule);
            if (m.find()) {
                // For example, "FREQ=DAILY;UNTIL=20190312;" gives "20190312".
                result = m.group().split("=")[1];
            }
        }
        return result;
    }

    /**
     * 解析规则
     *
     * @param rule 规则
     * @return 返回参数的HashMap, 可以包含 KEY_FREQ,KEY_UNTIL,KEY_WKST,KEY_BYDAY
     */
    public static HashMap<String, Object> parseRule(String rule) {
        // Every call returns a new map instance, including the early return for empty
        // input.
        HashMap<String, Object> parsed = new HashMap<>();
        if (TextUtils.isEmpty(rule)) {
            return parsed;
        }
        // String.split drops trailing empty strings, so the final ';' written by buildRule does
        // not produce an empty segment.
        String[] split = rule.split(";");
        for (String item : split) {
            String[] kv = item.split("=");
            // The test is whether the segment key is a substring of the constant name, not whether
            // the two are equal.
            if (KEY_FREQ.contains(kv[0])) {
                for (int i = 0; i < FREQ_NAMES.length; i++) {
                    // A value not found in FREQ_NAMES leaves KEY_FREQ absent from the map.
                    if (FREQ_NAMES[i].equals(kv[1])) {
                        parsed.put(KEY_FREQ, i);
                        break;
                    }
                }
            }
            if (KEY_WKST.contains(kv[0])) {
                for (int i = 0; i < WEEKDAY_NAMES.length; i++) {
                    if (WEEKDAY_NAMES[i].equals(kv[1])) {
                        parsed.put(KEY_WKST, i);
                        break;
                    }
                }
            }
            if (KEY_UNTIL.contains(kv[0])) {
                parsed.put(KEY_UNTIL, kv[1]);
            }
            if (KEY_BYDAY.contains(kv[0])) {
                String[] bydays = kv[1].split(",");
                // Day names not found in WEEKDAY_NAMES keep the int default 0, which reads as
                // Sunday.
                int[] result = new int[bydays.length];
                for (int i = 0; i < result.length; i++) {
                    for (int j = 0; j < WEEKDAY_NAMES.length; j++) {
                        if (bydays[i].equals(WEEKDAY_NAMES[j])) {
                            result[i] = j;
                            break;
                        }
                    }
                }
                // The map holds Integer for FREQ and WKST, String for UNTIL and int[] for BYDAY,
                // so callers must cast by key.
                parsed.put(KEY_BYDAY, result);
            }
        }
        return parsed;
    }
}
