/*
 * Describes one occurrence of a calendar event: the owning event id, begin and end, and start and
 * end split into day and minute, all as Strings. isSameInstance compares two occurrences field by
 * field, and toString dumps them for logging.
 */
package com.calvovo.smarttool.ui.schedule.calendar2;

/**
 * 日历事件实例
 */
public class InstanceModel {

    private String eventId;
    private String begin;
    private String end;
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

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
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

    /**
     * True only when all seven fields match by String.equals. Every field of this object must be
     * non-null, or a NullPointerException is thrown. A null field on the argument just yields
     * false, but a null argument throws.
     */
    public boolean isSameInstance(InstanceModel instanceModel){
        return this.eventId.equals(instanceModel.getEventId())
                && this.begin.equals(instanceModel.getBegin())
                && this.end.equals(instanceModel.getEnd())
                && this.startDay.equals(instanceModel.getStartDay())
                && this.startMinute.equals(instanceModel.getStartMinute())
                && this.endDay.equals(instanceModel.getEndDay())
                && this.endMinute.equals(instanceModel.getEndMinute());
    }

    @Override
    public String toString() {
        // Prints begin and end without quotes, unlike the other fields, so they read like numbers
        // in the output.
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
