/*
 * Holds a saved weather city's id, name, day and night temperatures and an image string. The
 * nested CityList wraps the list of such cities.
 */
package com.calvovo.smarttool.model;

import java.util.List;

/**
 * A saved weather city.
 */
public class City {
    private String id;
    private String cityname;
    private String tempDay;
    private String tempNight;
    private String imgBlack;

    /**
     * Leaves every field null.
     */
    public City() {
    }

    /**
     * Sets only the name, so the id, temperatures and image remain null.
     */
    public City(String cityname) {
        this.cityname = cityname;
    }

    public String getId() {
        return id;
    }
    public String getCityname() {
        return cityname;
    }
    public String getTempDay() {
        return tempDay;
    }
    public String getTempNight() {
        return tempNight;
    }
    public String getImgBlack() {
        return imgBlack;
    }
    /**
     * Wrapper whose only content is the city list; it stays null until filled.
     */
    public static class CityList {
        private List<City> citylist;

        public List<City> getCitylist() {
            return citylist;
        }
    }
}
