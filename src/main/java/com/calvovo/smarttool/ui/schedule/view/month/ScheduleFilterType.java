/*
 * Defines five schedule filter categories, each with a short key and a display label. It converts
 * between a "|"-separated filter string and lists of keys. getDefaultFilter joins all five keys in
 * declaration order. toFilterKeys expands the F key into three keys, and matchesFilter checks one
 * key against such a string without any expansion.
 */
package com.calvovo.smarttool.ui.schedule.view.month;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum  ScheduleFilterType {
    SP("sp","自定义"),D("d","每天"),W("w","每周"),M("m","每月"),F("f","间隔");
    private String key;
    private String label;
    ScheduleFilterType(String key,String label){
        this.key = key;
        this.label = label;
    }

    public String getKey(){
        return key;
    }

    public static String getDefaultFilter(){
        return String.format("%s|%s|%s|%s|%s",SP.key,D.key,W.key,M.key,F.key);
    }

    /**
     * Tokens that match no key are dropped, and repeated tokens add repeated entries; for example
     * "d|f|x" gives ["d","fd","fw","fm"]. A null or empty filter returns all seven expanded keys
     * as a fixed-size Arrays.asList, so callers cannot add to that list.
     */
    public static List<String> toFilterKeys(String filter){
        List<String> keys;
        if(TextUtils.isEmpty(filter)){
            keys = Arrays.asList("sp","d","w","m","fd","fw","fm");
        }else{
            keys = new ArrayList<>();
            String[] filters = filter.split("\\|");
            for(String key : filters){
                if(SP.key.equals(key)){
                    keys.add("sp");
                }else if(D.key.equals(key)){
                    keys.add("d");
                }else if(W.key.equals(key)){
                    keys.add("w");
                }else if(M.key.equals(key)){
                    keys.add("m");
                }else if(F.key.equals(key)){
                    keys.add("fd");
                    keys.add("fw");
                    keys.add("fm");
                }
            }
        }
        return keys;
    }


    /**
     * A null or empty filterKeys matches any typeKey. Otherwise the match is exact and
     * case-sensitive: "sp|f" with "sp" is true, but with "fd" it is false, because "f" is not
     * expanded here.
     */
    public static boolean matchesFilter(String filterKeys,String typeKey){
        boolean matches = true;
        if(!TextUtils.isEmpty(filterKeys)){
            matches = false;
            String[] keys = filterKeys.split("\\|");
            for(String temp : keys){
                if(temp.equals(typeKey)){
                    matches = true;
                    break;
                }
            }
        }
        return matches;
    }
}
