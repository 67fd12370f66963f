/*
 * Pairs one history event's year and title strings with the date it was looked up for. It
 * implements the recycler library's ItemType with one fixed type.
 */
package com.calvovo.smarttool.model;

import org.joda.time.DateTime;

/**
 * An event in history on the chosen date.
 */
public class FestivalDetailBean implements com.calvovo.library.practicalrecyclerview.ItemType {
    /**
     * transient keeps this out of Java serialization and, by default, out of Gson, so after
     * parsing it is null until setChooseDate is called.
     */
    private transient DateTime chooseDate;

    /**
     * Returns 0 for every instance, so all entries use one row type.
     */
    @Override
    public int itemType() {
        return 0;
    }
    private String year;
    private String title;

    public DateTime getChooseDate() {
        return chooseDate;
    }
    public void setChooseDate(DateTime chooseDate) {
        this.chooseDate = chooseDate;
    }
    public String getYear() {
        return year;
    }
    public String getTitle() {
        return title;
    }
}
