package com.calvovo.smarttool.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Links a phone-calendar event on a device to a schedule.
 */
public class KeyCodeModel extends BaseModel {
    String id;
    String eventId;
    String deviceId;
    String scheduleId;
}
