package com.calvovo.library.util;

import android.text.TextUtils;

/**
 * String checks.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    /** A number such as "-1" or "-35.5", as isNumber. */
    public static boolean isNumeric(String s) {
        return isNumber(s);
    }

    /** A decimal number such as "-3", "12.50". */
    public static boolean isNumber(String s) {
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }

    /** An id (an icon's, a phone calendar event's): digits only. */
    public static boolean isValid(String s) {
        return s != null && s.matches("\\d+");
    }

    /** Whether s holds anything but visible ASCII characters (spaces, Chinese, emoji...). */
    public static boolean containsIllegalChars(String s) {
        return s != null && !s.matches("[\\x21-\\x7E]*");
    }

    public static boolean hasIllegalChar(String s) {
        return containsIllegalChars(s);
    }

    /** 13812345678 -> 138****5678; anything shorter than 11 characters is returned as it is. */
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
