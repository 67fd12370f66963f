/*
 * Models one entry of a list that can mix daily-quote cards with year dividers. itemType tells the
 * multi-type list adapter which layout to use: it is 1 for a card by default, and the int
 * constructor can set 0 for a divider. The object is Serializable, so it can be passed whole
 * between components.
 */
package com.calvovo.smarttool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A daily-quote card (item type 1), or a year divider (item type 0) in the collected list.
 */
public class Dailysoup implements MultiItemEntity, java.io.Serializable {
    /**
     * Kept as a boxed Long, so it can be null, unlike the primitive pushtime, which defaults to 0.
     */
    private Long id;
    private Long templateid;
    private long pushtime;
    private int yearcount;
    private String imageurl;
    private String content;
    private String encontent;
    private String usercontent;
    private String beCollected;
    private String state;
    /**
     * Starts at 1, so any instance built without the int constructor is treated as a card.
     */
    private int itemType = 1;

    public Dailysoup() {
    }

    /**
     * Pass 0 to make a divider row. Its other fields then stay unset apart from whatever the
     * caller fills in, such as yearcount.
     */
    public Dailysoup(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Called by the MultiItemEntity adapter to choose the row layout for this entry.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getTemplateid() {
        return templateid;
    }
    public void setTemplateid(Long templateid) {
        this.templateid = templateid;
    }
    public long getPushtime() {
        return pushtime;
    }
    public void setPushtime(long pushtime) {
        this.pushtime = pushtime;
    }
    public int getYearcount() {
        return yearcount;
    }
    public void setYearcount(int yearcount) {
        this.yearcount = yearcount;
    }
    public String getImageurl() {
        return imageurl;
    }
    public String getContent() {
        return content;
    }
    public String getEncontent() {
        return encontent;
    }
    public String getUsercontent() {
        return usercontent;
    }
    public void setUsercontent(String usercontent) {
        this.usercontent = usercontent;
    }
    public String getBeCollected() {
        return beCollected;
    }
    public void setBeCollected(String beCollected) {
        this.beCollected = beCollected;
    }
    /**
     * Has a setter but no getter, so the state can be written but not read back through this
     * class.
     */
    public void setState(String state) {
        this.state = state;
    }
}
