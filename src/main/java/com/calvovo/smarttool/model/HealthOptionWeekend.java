/*
 * Read-only weekend option: type, title, an int aheadcount, a raw config string and its shown form
 * configstr. Its fields match HealthOptionWorkday but it is a separate type, and only
 * deserialization fills it.
 */
package com.calvovo.smarttool.model;

/**
 * The weekend option of a routine reminder.
 */
public class HealthOptionWeekend {
    private String type;
    private String title;
    private int aheadcount;
    private String config;
    private String configstr;

    public String getType() {
        return type;
    }
    public String getTitle() {
        return title;
    }
    public int getAheadcount() {
        return aheadcount;
    }
    public String getConfig() {
        return config;
    }
    public String getConfigstr() {
        return configstr;
    }
}
