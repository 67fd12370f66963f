package com.calvovo.smarttool.model;

/**
 * The shown setting of a routine reminder.
 */
public class HealthConfig {
    private String type;
    private String title;
    private String configstr;

    public String getType() {
        return type;
    }
    public String getTitle() {
        return title;
    }
    public String getConfigstr() {
        return configstr;
    }
}
