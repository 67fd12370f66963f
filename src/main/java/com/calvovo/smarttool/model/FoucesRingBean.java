/*
 * Holds one ring entry for a list: remote text and image addresses as strings, ring length as a
 * string, and int plus string fields for a local copy. Two flags, isSelected and isDownLoading,
 * carry list state that callers flip through their setters; nothing inside the class reads them.
 * It implements MultiItemEntity so a BaseRecyclerViewAdapterHelper adapter can hold it, and it
 * always reports item type 0.
 */
package com.calvovo.smarttool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FoucesRingBean implements MultiItemEntity {

    /**
     * Starts false, so a new entry counts as not downloading until setDownLoading(true) is called.
     */
    private boolean isDownLoading = false;

    private String url;//url
    private String code;//code
    private String title;//标题
    private String blackimg;//下载背景图
    private String blueimg;//选中背景图
    private String grayimg;//默认背景图
    private String type;
    /**
     * Kept as a string; no getter turns it into a number, so callers must parse it themselves.
     */
    private String seconds;//铃声秒数

    /**
     * Defaults to false like any boolean field, and setSelected is its only writer.
     */
    private boolean isSelected;

    //local
    private int localUrl;
    /**
     * These ints default to 0 until set, so an entry filled only from remote data has 0 in every
     * local int field.
     */
    private int localBackImg;
    private int localBlueImg;
    private String localUrlResource;


    public String getBlackimg() {
        return blackimg;
    }

    public void setBlackimg(String blackimg) {
        this.blackimg = blackimg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBlueimg() {
        return blueimg;
    }

    public void setBlueimg(String blueimg) {
        this.blueimg = blueimg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGrayimg() {
        return grayimg;
    }

    public void setGrayimg(String grayimg) {
        this.grayimg = grayimg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(int localUrl) {
        this.localUrl = localUrl;
    }

    public int getLocalBackImg() {
        return localBackImg;
    }

    public void setLocalBackImg(int localBackImg) {
        this.localBackImg = localBackImg;
    }

    public int getLocalBlueImg() {
        return localBlueImg;
    }

    public void setLocalBlueImg(int localBlueImg) {
        this.localBlueImg = localBlueImg;
    }

    public String getLocalUrlResource() {
        return localUrlResource;
    }

    public void setLocalUrlResource(String localUrlResource) {
        this.localUrlResource = localUrlResource;
    }

    public boolean isDownLoading() {
        return isDownLoading;
    }

    public void setDownLoading(boolean downLoading) {
        isDownLoading = downLoading;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    /**
     * Every ring entry reports type 0, so an adapter of that library treats all of them as one
     * view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
