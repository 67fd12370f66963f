package com.calvovo.smarttool.utils;

import android.icu.text.Transliterator;

public class PinyinUtils {

    private static Transliterator transliterator;

    /**
     * Chinese text as lower-case pinyin without tones or spaces: "北京" gives "beijing".
     */
    public static synchronized String getPinyin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
