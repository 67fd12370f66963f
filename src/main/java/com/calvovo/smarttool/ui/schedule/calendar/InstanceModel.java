/*
 * Plain data holder for one occurrence of a calendar event: the event id, begin and end as long
 * values, and the start and end day and minute kept as strings, with a toString that prints every
 * field on one line.
 */
package com.calvovo.smarttool.ui.schedule.calendar;

public class InstanceModel {

        private String eventId;

        /**
         * Unlike the day and minute fields, begin and end are long, so a cursor value for them has
         * to be read or converted as a number before setBegin or setEnd.
         */
        private long begin;

        private long end;

        private String startDay;

        private String startMinute;

        private String endDay;

        private String endMinute;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(String startMinute) {
        this.startMinute = startMinute;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(String endMinute) {
        this.endMinute = endMinute;
    }

    @Override
    public String toString() {
        return "InstanceModel{" +
                "eventId='" + eventId + '\'' +
                ", begin=" + begin +
                ", end=" + end +
                ", startDay='" + startDay + '\'' +
                ", startMinute='" + startMinute + '\'' +
                ", endDay='" + endDay + '\'' +
                ", endMinute='" + endMinute + '\'' +
                '}';
    }
}
