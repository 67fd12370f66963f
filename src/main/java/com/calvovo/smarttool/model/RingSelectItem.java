/*
 * Setter-only holder: name, url and ringPager can be set but have no getters, so only reflection,
 * for example serialization, reads them back.
 */
package com.calvovo.smarttool.model;

/**
 * The ring chosen for an alarm.
 */
public class RingSelectItem {
    private String name;
    private String url;
    private int ringPager;

    public void setName(String name) {
        this.name = name;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }
}
