/*
 * Holds a single daily-care record under the dailycare key, with the nested DailycareBean carrying
 * its fields. The record pairs a type string naming a part of the day with a config string that
 * carries the tip content, plus bookkeeping numbers for when and how often it was pushed and to
 * which user. Every member is a plain getter or setter, so nothing is checked or derived here.
 */
package com.calvovo.smarttool.model;

public class CareDetail {
    /**
     * Null until setDailycare is called, so readers must check it before reading through it.
     */
    private DailycareBean dailycare;

    public DailycareBean getDailycare() {
        return dailycare;
    }

    public void setDailycare(DailycareBean dailycare) {
        this.dailycare = dailycare;
    }

    public static class DailycareBean {
        /**
         * 经验类型：
         * starttoday   今日开始
         * up  起床
         * morning 上午工作
         * lunch  午休
         * afternoon  下午工作
         * dinner 晚餐
         * rest  放松
         * sleep  睡觉
         * endtoday 今日结束
         */
        private String type;
        /**
         * 生活小提示字段解释：
         * ampm：E（早上）  L（午后）
         * lang：语言类型   EN 英文   ZH 中文  HK 中文繁体
         * text：文案内容
         * name：人名
         * weather：天气
         * groundIndex:地面指数
         * title：eg 你还喜欢语言系统吗？
         * content：推荐课程（url或productCode）
         * img：推荐课程的图片
         */
        private String config;
        //  PM  AM
        private String ampm;
        /**
         * Creation time as a long; this class fixes no unit and checks no range.
         */
        private long createdate;
        private int id;
        /**
         * Count of pushes as stored; no method here increments it, so whatever fills the object
         * sets it.
         */
        private int pushcount;
        /**
         * 经验开始推送时间
         */
        private long pushdate;
        /**
         * User number as an int, unlike the String keys used elsewhere in the record.
         */
        private int usercode;

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public String getAmpm() {
            return ampm;
        }

        public void setAmpm(String ampm) {
            this.ampm = ampm;
        }

        public long getCreatedate() {
            return createdate;
        }

        public void setCreatedate(long createdate) {
            this.createdate = createdate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPushcount() {
            return pushcount;
        }

        public void setPushcount(int pushcount) {
            this.pushcount = pushcount;
        }

        public long getPushdate() {
            return pushdate;
        }

        public void setPushdate(long pushdate) {
            this.pushdate = pushdate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getUsercode() {
            return usercode;
        }

        public void setUsercode(int usercode) {
            this.usercode = usercode;
        }
    }
}
