package com.calvovo.smarttool.model;

/**
 * A picture or video shown in a record.
 */
public class RecordDetailPicBean {
    private String imageType;
    private String imagePath;

    public String getImageType() {
        return imageType;
    }
    public String getImagePath() {
        return imagePath;
    }
}
