/*
 * Holds a flat record of city and weather text, three temperatures, weather images, wake and sleep
 * types and times, a content string and a betweenday value, plus an id and a creation stamp. Every
 * member is a plain field with a getter and setter, and no method parses, formats or checks
 * anything, so each string reaches callers exactly as it was set.
 */
package com.calvovo.smarttool.model;

public class HomeJasonData {

    private String apitype;
    private String city;
    /**
     * The only long field; id is an int and every other value, temperatures and times included, is
     * a String, so callers must parse any number they need.
     */
    private long createdate;
    private int id;
    private String img;
    private String temperature; //天气温度
    private String tempday; //白天温度
    private String tempnight; //晚上温度
    private String weather; //天气
    private String weatherbg; //天气背景
    private String weatherimg; //天气图片
    private String weatherimg2;
    private String wakeuptype;
    /**
     * Wake and sleep times are strings with no format enforced here, and the matching type fields
     * are strings too.
     */
    private String wakeuptime;
    private String sleeptime;
    private String sleeptype;
    private String content;
    /**
     * Stored as a string; no code here computes it from createdate or from any other field.
     */
    private String betweenday;

    public String getApitype() {
        return apitype;
    }

    public void setApitype(String apitype) {
        this.apitype = apitype;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTempday() {
        return tempday;
    }

    public void setTempday(String tempday) {
        this.tempday = tempday;
    }

    public String getTempnight() {
        return tempnight;
    }

    public void setTempnight(String tempnight) {
        this.tempnight = tempnight;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeatherbg() {
        return weatherbg;
    }

    public void setWeatherbg(String weatherbg) {
        this.weatherbg = weatherbg;
    }

    public String getWeatherimg() {
        return weatherimg;
    }

    public void setWeatherimg(String weatherimg) {
        this.weatherimg = weatherimg;
    }

    public String getWeatherimg2() {
        return weatherimg2;
    }

    public void setWeatherimg2(String weatherimg2) {
        this.weatherimg2 = weatherimg2;
    }

    public String getWakeuptype() {
        return wakeuptype;
    }

    public void setWakeuptype(String wakeuptype) {
        this.wakeuptype = wakeuptype;
    }

    public String getWakeuptime() {
        return wakeuptime;
    }

    public void setWakeuptime(String wakeuptime) {
        this.wakeuptime = wakeuptime;
    }

    public String getSleeptime() {
        return sleeptime;
    }

    public void setSleeptime(String sleeptime) {
        this.sleeptime = sleeptime;
    }

    public String getSleeptype() {
        return sleeptype;
    }

    public void setSleeptype(String sleeptype) {
        this.sleeptype = sleeptype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBetweenday() {
        return betweenday;
    }

    public void setBetweenday(String betweenday) {
        this.betweenday = betweenday;
    }
}
