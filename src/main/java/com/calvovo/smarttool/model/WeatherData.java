/*
 * Holds one weather record as a mutable bean of twelve fields: ten text fields plus a long
 * createdate and an int id. Values pass through the setters untouched, with no parsing or checks,
 * and toString dumps all twelve for logging.
 */
package com.calvovo.smarttool.model;

public class WeatherData {
    private String apitype;
    private String city;
    /**
     * Because this is a primitive long, an unset value is 0 rather than null, and its unit is
     * whatever the setter's caller uses.
     */
    private long createdate;
    /**
     * Also primitive, so 0 stands for both unset and a real id of 0.
     */
    private int id;
    private String img;
    /**
     * The three temperature fields are Strings, so no numeric format or range is enforced: text
     * such as 25 or -3 is stored exactly as given, and comparing values needs parsing first.
     */
    private String temperature;
    private String tempday;
    private String tempnight;
    private String weather;//天气
    private String weatherbg;//天气背景
    private String weatherimg;//天气图片
    private String weatherimg2;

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

    @Override
    public String toString() {
        // Strings are quoted and may show as 'null', while createdate and id print as bare
        // numbers, 0 when never set.
        return "WeatherData{" +
                "apitype='" + apitype + '\'' +
                ", city='" + city + '\'' +
                ", createdate=" + createdate +
                ", id=" + id +
                ", img='" + img + '\'' +
                ", temperature='" + temperature + '\'' +
                ", tempday='" + tempday + '\'' +
                ", tempnight='" + tempnight + '\'' +
                ", weather='" + weather + '\'' +
                ", weatherbg='" + weatherbg + '\'' +
                ", weatherimg='" + weatherimg + '\'' +
                ", weatherimg2='" + weatherimg2 + '\'' +
                '}';
    }
}
