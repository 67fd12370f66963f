/*
 * Describes a list of small apps, where each SapplistBean holds an app code, display name,
 * modification time and type. It also turns the app code into the drawable resource id used as the
 * app's icon. getImageRes derives the icon from appcode on each call rather than from a stored
 * value.
 */
package com.calvovo.smarttool.model;

import com.calvovo.smarttool.R;

import java.util.List;

public class LittleProgram {

    private List<SapplistBean> sapplist;

    public List<SapplistBean> getSapplist() {
        return sapplist;
    }

    public void setSapplist(List<SapplistBean> sapplist) {
        this.sapplist = sapplist;
    }


    public static class SapplistBean {

        private String appcode; //weather clock bigaunt dailyrecord calender anniversary countdown birthday
        private String appname;
        private long modifyTime;
        private int type;
        private int imageRes;

        public String getAppcode() {
            return appcode;
        }

        public void setAppcode(String appcode) {
            this.appcode = appcode;
        }

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getImageRes() {
            // Starts from the weather icon, which is returned for a null appcode and for any code
            // not listed below; for example "clock" gives tool_icon_clock and "xyz" gives
            // tool_icon_weather.
            int res = R.drawable.tool_icon_weather;
            // The guard is needed because a switch on a null String throws NullPointerException.
            if (getAppcode() == null) return res;

            // Matching is exact and case-sensitive; besides the codes in the appcode comment,
            // bookkeep, creditcard and focuslog also have their own icons.
            switch (getAppcode()) {
                case "weather":
                    res = R.drawable.tool_icon_weather;
                    break;
                case "clock":
                    res = R.drawable.tool_icon_clock;
                    break;
                case "dailyrecord":
                    res = R.drawable.icon_summary;
                    break;
                case "bigaunt":
                    res = R.drawable.icon_menstruation;
                    break;
                case "bookkeep":
                    res = R.drawable.icon_bookkeeping;
                    break;
                case "calender":
                    res = R.drawable.tool_icon_calendar;
                    break;
                case "anniversary":
                    res = R.drawable.icon_jnr;
                    break;
                case "countdown":
                    res = R.drawable.icon_dsr;
                    break;
                case "birthday":
                    res = R.drawable.tool_icon_day;
                    break;
                case "creditcard":
                    res = R.drawable.icon_card;
                    break;
                case "focuslog":
                    res = R.drawable.icon_focus;
                    break;
            }
            return res;
        }

        @Override
        public String toString() {
            // Prints the imageRes field, not the result of getImageRes, and labels appcode and
            // appname as sappcode and sappname.
            return "SapplistBean{" +
                    "sappcode='" + appcode + '\'' +
                    ", sappname='" + appname + '\'' +
                    ", modifyTime=" + modifyTime +
                    ", type=" + type +
                    ", imageRes=" + imageRes +
                    '}';
        }
    }
}
