/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.calvovo.smarttool.ui.schedule.calendar;

public class CalendarEventPlaceholder {
}
