/*
 * Describes one day entry with a type, a date stored as a long and several String attributes, plus
 * constants for the day types. The class only stores values and does not check that daytype
 * matches one of its constants.
 */
package com.calvovo.smarttool.model;

public class MensesDay {

    /**
     * The five TYPE_ constants are the daytype strings this class names; compare them with equals,
     * not ==.
     */
    public static final String TYPE_AUNT = "aunt";
    public static final String TYPE_AUNTVO = "auntvo";
    public static final String TYPE_SAFE = "safe";
    public static final String TYPE_EGG = "egg";
    public static final String TYPE_GRAY = "gray";

    private String onoff;
    private String button;
    private String daytype;
    /**
     * A long that reads as 0 when unset.
     */
    private long daydate;
    private String webinterface;
    private String id;
    private String remark;

    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getDaytype() {
        return daytype;
    }

    public void setDaytype(String daytype) {
        this.daytype = daytype;
    }

    public long getDaydate() {
        return daydate;
    }

    public void setDaydate(long daydate) {
        this.daydate = daydate;
    }

    public String getWebinterface() {
        return webinterface;
    }

    public void setWebinterface(String webinterface) {
        this.webinterface = webinterface;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Omits id and remark, so two entries that differ only in those fields print the same.
        return "MensesDay{" +
                "onoff='" + onoff + '\'' +
                ", button='" + button + '\'' +
                ", daytype='" + daytype + '\'' +
                ", daydate=" + daydate +
                ", webinterface='" + webinterface + '\'' +
                '}';
    }
}
