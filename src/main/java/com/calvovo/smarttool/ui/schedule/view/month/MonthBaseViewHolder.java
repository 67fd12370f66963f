/*
 * Base for the month view's row holders: the constructor inflates the given layout into the parent
 * without attaching it, and exposes it as both itemView and rootView. Subclasses then render one
 * adapter position from the day's date, lunar data, festival and menses entries and its to-do
 * list.
 */
package com.calvovo.smarttool.ui.schedule.view.month;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvovo.smarttool.model.MensesDay;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.festival.BirthdayBean;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;

import java.util.List;

import org.joda.time.DateTime;

public abstract class MonthBaseViewHolder extends RecyclerView.ViewHolder {
    protected final View rootView;

    public MonthBaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        rootView = itemView;
    }

    /**
     * Any of the day beans, and the to-do list, may be null when the adapter finds no entry for
     * that day's key.
     */
    public abstract void bind(int position, DateTime currentDate, Lunar lunar, RestdayBean restBean, HolidayBean holidayBean, BirthdayBean birthdayBean, MensesDay mensesDay, List<TodoUnitData> todoBean);
}
