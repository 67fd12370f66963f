package com.calvovo.smarttool.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A day (start millis) whose history has been pulled from the server.
 */
public class SyncTimeRecordModel extends BaseModel {
    String id;
    long time;
    int intervalFlag;

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
