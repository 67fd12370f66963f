/*
 * Bundles three independent entries: a holiday, a birthday and a daily care item reused from
 * CareDetail, each optional and null until set. HolidayBean and BirthBean are static nested
 * holders with no logic, so every value is stored exactly as given. None of the setters checks
 * ranges or keeps related fields in step with each other.
 */
package com.calvovo.smarttool.model;

public class Memory {

    private HolidayBean holiday;
    private BirthBean birth;
    /**
     * Reuses the DailycareBean type nested in CareDetail rather than declaring its own.
     */
    private CareDetail.DailycareBean dailycare;

    public HolidayBean getHoliday() {
        return holiday;
    }

    public void setHoliday(HolidayBean holiday) {
        this.holiday = holiday;
    }

    public BirthBean getBirth() {
        return birth;
    }

    public void setBirth(BirthBean birth) {
        this.birth = birth;
    }

    public CareDetail.DailycareBean getDailycare() {
        return dailycare;
    }

    public void setDailycare(CareDetail.DailycareBean dailycare) {
        this.dailycare = dailycare;
    }

    /**
     * Static, so it can be created without a Memory instance.
     */
    public static class HolidayBean {

        /**
         * date as a long and dateStr as a String are set independently; nothing here derives one
         * from the other, so they can disagree.
         */
        private long date;
        private String dateStr;
        /**
         * A primitive int, so an unset count reads as 0 and cannot be told apart from a real zero.
         */
        private int dayCount;
        private String holidayName;
        private String holidayExplain;

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public String getDateStr() {
            return dateStr;
        }

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }

        public int getDayCount() {
            return dayCount;
        }

        public void setDayCount(int dayCount) {
            this.dayCount = dayCount;
        }

        public String getHolidayName() {
            return holidayName;
        }

        public void setHolidayName(String holidayName) {
            this.holidayName = holidayName;
        }

        public String getHolidayExplain() {
            return holidayExplain;
        }

        public void setHolidayExplain(String holidayExplain) {
            this.holidayExplain = holidayExplain;
        }
    }

    /**
     * Stores one birthday both as separate date parts and as single values; no code here converts
     * between them.
     */
    public static class BirthBean {

        private int id;
        /**
         * An int here, while LoginMessage keeps usercode as a String, so comparing the two needs a
         * conversion.
         */
        private int usercode;
        private String nickname;
        /**
         * createtime, pushdate and lunarbirth are longs that default to 0 when unset.
         */
        private long createtime;
        private int presetday;
        private long pushdate;
        private long lunarbirth;
        /**
         * birthdayStr is a separate String with no link to the numeric fields.
         */
        private String birthdayStr;
        /**
         * engyear, engmonth and engday split one date into three ints; no check keeps them a valid
         * date.
         */
        private int engyear;
        private int engmonth;
        private int engday;
        /**
         * lunaryear, lunarmonth and lunarday form a second three-part date, kept apart from the
         * eng fields and from lunarbirth.
         */
        private int lunaryear;
        private int lunarmonth;
        private int lunarday;
        /**
         * isleapmonth and yinyang are Strings rather than booleans, so the accepted values depend
         * on whoever fills them.
         */
        private String isleapmonth;
        private String yinyang;
        /**
         * A plain int beside the dates; this class never computes it.
         */
        private int betweenDay;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUsercode() {
            return usercode;
        }

        public void setUsercode(int usercode) {
            this.usercode = usercode;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public int getPresetday() {
            return presetday;
        }

        public void setPresetday(int presetday) {
            this.presetday = presetday;
        }

        public long getPushdate() {
            return pushdate;
        }

        public void setPushdate(long pushdate) {
            this.pushdate = pushdate;
        }

        public long getLunarbirth() {
            return lunarbirth;
        }

        public void setLunarbirth(long lunarbirth) {
            this.lunarbirth = lunarbirth;
        }

        public String getBirthdayStr() {
            return birthdayStr;
        }

        public void setBirthdayStr(String birthdayStr) {
            this.birthdayStr = birthdayStr;
        }

        public int getEngyear() {
            return engyear;
        }

        public void setEngyear(int engyear) {
            this.engyear = engyear;
        }

        public int getEngmonth() {
            return engmonth;
        }

        public void setEngmonth(int engmonth) {
            this.engmonth = engmonth;
        }

        public int getEngday() {
            return engday;
        }

        public void setEngday(int engday) {
            this.engday = engday;
        }

        public int getLunaryear() {
            return lunaryear;
        }

        public void setLunaryear(int lunaryear) {
            this.lunaryear = lunaryear;
        }

        public int getLunarmonth() {
            return lunarmonth;
        }

        public void setLunarmonth(int lunarmonth) {
            this.lunarmonth = lunarmonth;
        }

        public int getLunarday() {
            return lunarday;
        }

        public void setLunarday(int lunarday) {
            this.lunarday = lunarday;
        }

        public String getIsleapmonth() {
            return isleapmonth;
        }

        public void setIsleapmonth(String isleapmonth) {
            this.isleapmonth = isleapmonth;
        }

        public String getYinyang() {
            return yinyang;
        }

        public void setYinyang(String yinyang) {
            this.yinyang = yinyang;
        }

        public int getBetweenDay() {
            return betweenDay;
        }

        public void setBetweenDay(int betweenDay) {
            this.betweenDay = betweenDay;
        }
    }
}
