/*
 * Converts values for display. It joins option values, turns repeat codes into Chinese labels,
 * inserts a colon into times, splits four-digit times, formats decimals and colours a keyword.
 * Every method is static and stateless. parseIntSafe and the parse…OrZero methods catch
 * NumberFormatException and return 0 instead of throwing.
 */
package com.calvovo.smarttool.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.calvovo.smarttool.model.OptionMenuBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 对显示文本对处理
 */
public class TextHelper {
    private static String TAG = TextHelper.class.getSimpleName();

    /**
     * 将列表中对value字段提取出来，用英文逗号分开
     *
     * @param list
     * @return
     */
    public static String joinValues(List<OptionMenuBean> list) {
        // Each value is followed by a comma, and the last comma is then removed. Values "a" and
        // "b" give "a,b", and an empty list gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (OptionMenuBean bean : list) {
            stringBuilder.append(bean.getValue());
            stringBuilder.append(",");
        }
        if (stringBuilder.toString().length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.toString().length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * 根据预设对重复模式转换成文字描述
     *
     * @param repeat
     * @return
     */
    public static String describeRepeat(String repeat) {
        String string;
        // Null and empty input are treated the same as code "0".
        if (TextUtils.isEmpty(repeat)) {
            string = "不重复";
        } else {
            // Unknown codes also fall back to "不重复", so the result is never null.
            switch (repeat) {
                case "0":
                    //不循环
                    string = "不重复";
                    break;
                case "d":
                    //天
                    string = "每天";
                    break;
                case "w2":
                    //工作日
                    string = "工作日(周一至周五)";
                    break;
                case "w":
                    //周
                    string = "每周";
                    break;
                case "m":
                    //月
                    string = "每月";
                    break;
                case "y":
                    //年
                    string = "每年";
                    break;
                default:
                    string = "不重复";
                    break;
            }
        }
        return string;
    }

    /**
     * Returns 0 and logs when the text is not an integer. parseInt also throws
     * NumberFormatException for null, so null yields 0 as well.
     */
    public static int parseIntSafe(String value) {
        int i = 0;
        try {
            i = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "getInteger: " + e.getMessage());
        }
        return i;
    }

    /**
     * 在提供的字符串第二、第三个字符之间添加冒号
     *
     * @param str
     * @return
     */
    public static String insertColon(String str) {
        // Only strings longer than two characters change: "0930" becomes "09:30" and "123" becomes
        // "12:3". Null or shorter input is returned as is.
        if (str != null && str.length() > 2) {
            char[] charList = str.toCharArray();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < charList.length; i++) {
                if (i == 2) {
                    stringBuilder.append(":");
                }
                stringBuilder.append(charList[i]);
            }
            str = stringBuilder.toString();
        }
        return str;
    }

    /**
     * 将4位数时间拆分成小时和分钟
     *
     * @param time
     * @return
     */
    public static int[] splitHourMinute(String time) {
        // The array starts as [0,0], which is returned for null or for any length other than 4.
        int[] hourMinute = new int[2];
        if (time != null && time.length() == 4) {
            // Splits HHmm by arithmetic: "0930" parses to 930, giving hour 9 and minute 30. Four
            // non-digit characters throw NumberFormatException here, because it is not caught.
            int itime = Integer.parseInt(time);
            int hour = itime / 100;
            int minute = itime % 100;
            hourMinute[0] = hour;
            hourMinute[1] = minute;
        }
        return hourMinute;
    }

    /**
     * 将null转成空字符串
     *
     * @param strValue
     * @return
     */
    public static String nullToEmpty(String strValue) {
        if (strValue == null) {
            strValue = "";
        }
        return strValue;
    }

    /**
     * 字符串转整型数字
     *
     * @param text
     * @return 转换失败时返回0
     */
    public static int parseIntOrZero(String text) {
        int integer = 0;
        // Empty input skips parsing and returns 0 without printing a stack trace.
        if (!TextUtils.isEmpty(text)) {
            try {
                integer = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return integer;
    }

    /**
     * 字符串转浮点数字
     *
     * @param text
     * @return 转换失败时返回0.0
     */
    public static double parseDoubleOrZero(String text) {
        double doubleNum = 0.0d;
        if (!TextUtils.isEmpty(text)) {
            try {
                doubleNum = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return doubleNum;
    }

    /**
     * 字符串转长整型数字
     *
     * @param text
     * @return 转换失败时返回0
     */
    public static long parseLongOrZero(String text) {
        long longNum = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                longNum = Long.parseLong(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return longNum;
    }

    /**
     * 格式化数值
     *
     * @param number  数值
     * @param pattern 样式，如"#.#"，"#.##"
     * @return
     */
    public static String formatDouble(double number, String pattern) {
        // An invalid pattern throws inside the DecimalFormat constructor, and the method falls
        // back to String.valueOf. For example, 3.14159 with "#.##" gives "3.14". DecimalFormat
        // rounds HALF_EVEN by default.
        if (!TextUtils.isEmpty(pattern)) {
            try {
                DecimalFormat df = new DecimalFormat(pattern);
                return df.format(number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(number);
    }

    /**
     * 判断所有字符串都和指定字符串相等
     *
     * @param str
     * @param group
     * @return
     */
    public static boolean allEqualTo(String str, String... group) {
        // An empty str never counts as equal, even when every group item is also empty.
        if (TextUtils.isEmpty(str) || group == null) {
            return false;
        }
        // With no group items the loop is skipped and the result is true.
        for (String s : group) {
            if (!TextUtils.equals(s, str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 字符串中某关键词高亮
     *
     * @param text
     * @param keyWord
     * @param color
     * @return
     */
    public static SpannableStringBuilder highlightText(String text, String keyWord, int color) {
        SpannableStringBuilder builder;
        if (TextUtils.isEmpty(text)) {
            builder = new SpannableStringBuilder("");
        } else if (TextUtils.isEmpty(keyWord)) {
            builder = new SpannableStringBuilder(text);
        } else {
            int start;
            int length = keyWord.length();
            // Only the first match is coloured, and matching is case-sensitive. For example, text
            // "abcab" with keyword "ab" gets a span over indexes 0 to 2.
            start = text.indexOf(keyWord);
            builder = new SpannableStringBuilder(text);
            if (start != -1) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the keyword
                // uncoloured.
                builder.setSpan(colorSpan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
