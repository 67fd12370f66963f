/*
 * Anniversary record: id, name, description, logo, aheadtype, content, the anniversary time as a
 * long and an int islunar. Every field except description has a setter, so an editor can build or
 * change an entry, while description arrives only through deserialization.
 */
package com.calvovo.smarttool.model;

/**
 * An anniversary.
 */
public class MemorialData {
    private long id;
    private String name;
    private String description;
    private String logo;
    private String aheadtype;
    private String content;
    /**
     * Stored as a raw long; the class neither checks nor converts it.
     */
    private long anniversary;
    /**
     * Kept as an int rather than a boolean, and the class gives its values no meaning of its own.
     */
    private int islunar;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return description;
    }
    public String getLogo() {
        return logo;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getAheadtype() {
        return aheadtype;
    }
    public void setAheadtype(String aheadtype) {
        this.aheadtype = aheadtype;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public long getAnniversary() {
        return anniversary;
    }
    public void setAnniversary(long anniversary) {
        this.anniversary = anniversary;
    }
    public int getIslunar() {
        return islunar;
    }
    public void setIslunar(int islunar) {
        this.islunar = islunar;
    }
}
