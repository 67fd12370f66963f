/*
 * Serializable row model for the date strip, holding whether the entry is selected and the date it
 * stands for.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import com.calvovo.library.practicalrecyclerview.ItemType;

import java.io.Serializable;
import java.util.Date;

public class DateItem implements ItemType, Serializable {
    private boolean selected;
    private Date curDate;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int itemType() {
        // Every date row reports the same view type, 0.
        return 0;
    }

    public Date getCurDate() {
        return curDate;
    }

    public void setCurDate(Date curDate) {
        this.curDate = curDate;
    }

}
