/*
 * Holds a parsed weather reply as three read-only parts: hourly entries, daily entries and the
 * current conditions under the field weather. No field has a setter, so values arrive only through
 * reflection, as a JSON parser fills them. Any key missing from the input leaves its getter
 * returning null, or 0 for predictDate.
 */
package com.calvovo.smarttool.model;

import java.util.List;

/**
 * The weather of a city by hours and days.
 */
public class Weather {
    /**
     * These lists are null, not empty, when the reply lacks them, so check them before iterating.
     */
    private List<HoursBean> hours;
    private List<DaysBean> days;
    private NowBean weather;

    public NowBean getWeather() {
        return weather;
    }

    public List<HoursBean> getHours() {
        return hours;
    }
    public List<DaysBean> getDays() {
        return days;
    }
    public static class HoursBean {
        private String hour;
        /**
         * Temperatures are kept as strings and never parsed here.
         */
        private String temp;
        private String img;

        public String getHour() {
            return hour;
        }
        public String getTemp() {
            return temp;
        }
        public String getImg() {
            return img;
        }
    }
    public static class DaysBean {
        /**
         * predictDate is the only numeric field; titleDate is a separate display string.
         */
        private long predictDate;
        private String titleDate;
        private String img;
        private String tempDay;
        private String tempNight;

        public long getPredictDate() {
            return predictDate;
        }
        public String getTitleDate() {
            return titleDate;
        }
        public String getImg() {
            return img;
        }
        public String getTempDay() {
            return tempDay;
        }
        public String getTempNight() {
            return tempNight;
        }
    }
    /** The current weather: temperature, its name and the page's gradient colours. */
    public static class NowBean {
        private String temperature;
        private String weather;
        /**
         * colorfrom and colorto are colour strings passed through unparsed; this class does not
         * check their format.
         */
        private String colorfrom;
        private String colorto;

        public String getTemperature() {
            return temperature;
        }
        public String getWeather() {
            return weather;
        }
        public String getColorfrom() {
            return colorfrom;
        }
        public String getColorto() {
            return colorto;
        }
    }
}
