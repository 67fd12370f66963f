package com.calvovo.smarttool.model;

/**
 * A city that can be chosen for the weather, with its pinyin for the index.
 */
public class Country implements java.io.Serializable {
    private String name;
    private String pingyin;
    private String code;

    public Country() {
    }

    public Country(String name, String pingyin, String code) {
        this.name = name;
        this.pingyin = pingyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPingyin() {
        return pingyin;
    }
    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }
}
