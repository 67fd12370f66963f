/*
 * Holds one choice in the folder icon picker: a title, an image url and a selected flag. When
 * openPhoto is set, the entry stands for the gallery action rather than for an icon. title has no
 * setter here.
 */
package com.calvovo.smarttool.model.unconfirm;

/**
 * A folder icon, or the entry that opens the gallery.
 */
public class UnConfirmLogoBean {
    private String title;
    private String url;
    private boolean choose;
    private boolean openPhoto;

    public String getTitle() {
        return title;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public boolean isChoose() {
        return choose;
    }
    public void setChoose(boolean choose) {
        this.choose = choose;
    }
    public boolean isOpenPhoto() {
        return openPhoto;
    }
    public void setOpenPhoto(boolean openPhoto) {
        this.openPhoto = openPhoto;
    }
}
