/*
 * Holds one reminder for an event: the id of the event it belongs to, a minute value and a method,
 * all kept as Strings, with toString for logging.
 */
package com.calvovo.smarttool.ui.schedule.calendar2;

/**
 * 事件提醒
 */
public class ReminderModel {

    private String eventId;
    private String minute;
    private String method;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String toString() {
        return "ReminderModel{" +
                "eventId='" + eventId + '\'' +
                ", minute='" + minute + '\'' +
                ", method='" + method + '\'' +
                '}';
    }
}
