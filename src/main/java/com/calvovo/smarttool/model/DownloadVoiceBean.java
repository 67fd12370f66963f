/*
 * Holds one ring record (id, url, code, title and an int status) as a DBFlow BaseModel, so it can
 * be stored and queried through that library's model methods. The getters and setters only move
 * values in and out and apply no checks.
 */
package com.calvovo.smarttool.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A downloaded ring: status 0 while it is in use on the device, 1 once marked downloaded.
 */
public class DownloadVoiceBean extends BaseModel {
    /**
     * These fields are package-private rather than private, so other code in this package can read
     * and write them directly, bypassing the accessors.
     */
    String id;
    String url;
    String code;
    String title;
    int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
