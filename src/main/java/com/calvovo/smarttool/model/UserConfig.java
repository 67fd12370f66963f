/*
 * Holds seven string-valued settings as a plain mutable bean. Each field starts null and is read
 * and written only through its matching getter and setter, with no validation or defaults, and
 * toString renders all seven for logging.
 */
package com.calvovo.smarttool.model;

public class UserConfig {
    /**
     * All settings are kept as raw strings, so any meaning is left to the code that reads them,
     * and an unset field is null.
     */
    private String alltodoaheadtype;
    private String clockviewday;
    private String bigauntview;
    private String holidayview;
    private String guessyouwant;
    private String repeattodoview;
    private String issynchrotodo;

    public String getAlltodoaheadtype() {
        return alltodoaheadtype;
    }

    public void setAlltodoaheadtype(String alltodoaheadtype) {
        this.alltodoaheadtype = alltodoaheadtype;
    }

    public String getClockviewday() {
        return clockviewday;
    }

    public void setClockviewday(String clockviewday) {
        this.clockviewday = clockviewday;
    }

    public String getBigauntview() {
        return bigauntview;
    }

    public void setBigauntview(String bigauntview) {
        this.bigauntview = bigauntview;
    }

    public String getHolidayview() {
        return holidayview;
    }

    public void setHolidayview(String holidayview) {
        this.holidayview = holidayview;
    }

    public String getGuessyouwant() {
        return guessyouwant;
    }

    public void setGuessyouwant(String guessyouwant) {
        this.guessyouwant = guessyouwant;
    }

    public String getRepeattodoview() {
        return repeattodoview;
    }

    public void setRepeattodoview(String repeattodoview) {
        this.repeattodoview = repeattodoview;
    }

    public String getIssynchrotodo() {
        return issynchrotodo;
    }

    public void setIssynchrotodo(String issynchrotodo) {
        this.issynchrotodo = issynchrotodo;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as 'null' because string
        // concatenation turns null into that text, so an unset value and the literal string null
        // look the same here.
        return "UserConfig{" +
                "alltodoaheadtype='" + alltodoaheadtype + '\'' +
                ", clockviewday='" + clockviewday + '\'' +
                ", bigauntview='" + bigauntview + '\'' +
                ", holidayview='" + holidayview + '\'' +
                ", guessyouwant='" + guessyouwant + '\'' +
                ", repeattodoview='" + repeattodoview + '\'' +
                ", issynchrotodo='" + issynchrotodo + '\'' +
                '}';
    }
}
