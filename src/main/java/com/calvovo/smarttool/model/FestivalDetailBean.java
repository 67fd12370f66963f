package com.calvovo.smarttool.model;

import org.a.a.c_2;

/**
 * An event in history on the chosen date.
 */
public class FestivalDetailBean implements com.calvovo.library.practicalrecyclerview.ItemType {
    private transient c_2 chooseDate;

    @Override
    public int itemType() {
        return 0;
    }
    private String year;
    private String title;

    public c_2 getChooseDate() {
        return chooseDate;
    }
    public void setChooseDate(c_2 chooseDate) {
        this.chooseDate = chooseDate;
    }
    public String getYear() {
        return year;
    }
    public String getTitle() {
        return title;
    }
}
