/*
 * Adapts an ArrayList of DatePickerBean entries to a pickerview wheel and adds lookups that map a
 * bean or a Joda DateTime back to a wheel position. The constructor gives the list to
 * ArrayWheelAdapter and keeps the same reference, so each lookup scans exactly the entries the
 * wheel shows. The date, year and month lookups return the first match and fall back to index 0
 * when nothing matches or the list is null; the bean lookup returns -1 instead.
 */
package com.calvovo.smarttool.widght.datepicker;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class DatePickerBeanArrayListAdapter extends ArrayWheelAdapter<DatePickerBean> {
    private ArrayList<DatePickerBean> beans;

    public DatePickerBeanArrayListAdapter(ArrayList<DatePickerBean> list) {
        super(list);
        this.beans = list;
    }

    /**
     * An index at or past the end yields the first bean, so getItem never throws for an
     * out-of-range wheel position; a negative index or an empty list still throws.
     */
    public DatePickerBean getBean(int i) {
        if (this.beans.size() > i) {
            return this.beans.get(i);
        }
        return this.beans.get(0);
    }

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    @Override
    public int indexOf(Object obj) {
        return super.indexOf(obj);
    }

    @Override
    public int getItemsCount() {
        return super.getItemsCount();
    }

    public ArrayList<DatePickerBean> getBeans() {
        return this.beans;
    }

    /**
     * Compares getIntValue alone and returns the first equal entry; a null argument or one that is
     * not a DatePickerBean gives -1.
     */
    public int indexOfBean(Object obj) {
        if (!(obj == null || !(obj instanceof DatePickerBean))) {
            DatePickerBean datePickerBean = (DatePickerBean) obj;
            for (int i = 0; i < this.beans.size(); i++) {
                if (this.beans.get(i).getIntValue() == datePickerBean.getIntValue()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int indexOfDate(DateTime calendarDay) {
        if (this.beans == null) {
            return 0;
        }
        for (int i = 0; i < this.beans.size(); i++) {
            DatePickerBean datePickerBean = this.beans.get(i);
            // Both sides become an eight-digit key: year 2024, month 3, day 5 formats to
            // "20240305", the same text toString("yyyyMMdd") produces.
            if (String.format("%d%02d%02d", new Object[]{Integer.valueOf(datePickerBean.getYear()), Integer.valueOf(datePickerBean.getMonth()), Integer.valueOf(datePickerBean.getDay())}).equals(calendarDay.toString("yyyyMMdd"))) {
                return i;
            }
        }
        return 0;
    }

    public int indexOfYear(DateTime calendarDay) {
        if (this.beans == null) {
            return 0;
        }
        for (int i = 0; i < this.beans.size(); i++) {
            if (this.beans.get(i).getYear() == calendarDay.getYear()) {
                return i;
            }
        }
        return 0;
    }

    public int indexOfMonth(DateTime calendarDay) {
        if (this.beans == null) {
            return 0;
        }
        for (int i = 0; i < this.beans.size(); i++) {
            DatePickerBean datePickerBean = this.beans.get(i);
            // The pattern has only two specifiers, so the day argument is ignored and any bean in
            // the given month matches, e.g. "202403" for every March 2024 entry.
            if (String.format("%d%02d", new Object[]{Integer.valueOf(datePickerBean.getYear()), Integer.valueOf(datePickerBean.getMonth()), Integer.valueOf(datePickerBean.getDay())}).equals(calendarDay.toString("yyyyMM"))) {
                return i;
            }
        }
        return 0;
    }
}
