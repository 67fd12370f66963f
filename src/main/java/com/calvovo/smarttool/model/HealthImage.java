package com.calvovo.smarttool.model;

/**
 * An icon of a routine reminder.
 */
public class HealthImage {
    private String code;
    private String colorimg;

    public String getCode() {
        return code;
    }
    public String getColorimg() {
        return colorimg;
    }
}
