/*
 * Plain city record with an id, several name forms, a province and a weathercnid string, plus a
 * nested wrapper for a list of such records. Fields have no defaults and no validation.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class SearchCity {

    private int id;
    private String namecity;
    private String nameeng;
    private String namepy;
    private String province;
    private String weathercnid;
    /**
     * Non-static inner class, so creating one with new needs an enclosing SearchCity instance. Its
     * toString prints each element through SearchCity's own toString, which this class does not
     * override.
     */
    public class SearchCityList {

        private List<SearchCity> citylist;

        public List<SearchCity> getCitylist() {
            return citylist;
        }

        public void setCitylist(List<SearchCity> citylist) {
            this.citylist = citylist;
        }
        @Override
        public String toString() {
            return "SearchCityList{" +
                    "citylist=" + citylist +
                    '}';
        }


    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNamecity() {
        return namecity;
    }

    public void setNamecity(String namecity) {
        this.namecity = namecity;
    }

    public String getNameeng() {
        return nameeng;
    }

    public void setNameeng(String nameeng) {
        this.nameeng = nameeng;
    }

    public String getNamepy() {
        return namepy;
    }

    public void setNamepy(String namepy) {
        this.namepy = namepy;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getWeathercnid() {
        return weathercnid;
    }

    public void setWeathercnid(String weathercnid) {
        this.weathercnid = weathercnid;
    }

}
