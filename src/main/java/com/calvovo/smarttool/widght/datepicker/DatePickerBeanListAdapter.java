/*
 * Wraps any List of DatePickerBean as a wheel adapter and maps beans or Joda dates back to
 * positions in that list. The list passed to the constructor is shared with ArrayWheelAdapter
 * rather than copied, so lookups see what the wheel displays. getItem routes through getBean so an
 * index past the end shows the first entry. The date-based lookups answer 0 on a null list or no
 * match, while indexOfBean answers -1.
 */
package com.calvovo.smarttool.widght.datepicker;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.List;

import org.joda.time.DateTime;

public class DatePickerBeanListAdapter extends ArrayWheelAdapter<DatePickerBean> {
    private List<DatePickerBean> beans;

    public DatePickerBeanListAdapter(List<DatePickerBean> list) {
        super(list);
        this.beans = list;
    }

    /**
     * For an index of at least size() the first entry is returned instead; this does not cover
     * negative indexes or an empty list, which throw.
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

    public List<DatePickerBean> getBeans() {
        return this.beans;
    }

    /**
     * Equality is by getIntValue only; the first entry with an equal value wins, and null or a
     * foreign type yields -1.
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
            // Builds a yyyyMMdd key from the bean, e.g. 2023, 12, 1 becomes "20231201", and
            // compares it with the DateTime formatted the same way.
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
            // Only year and zero-padded month are formatted; the extra day argument is unused, so
            // the first bean of the matching month is returned, e.g. key "202312".
            if (String.format("%d%02d", new Object[]{Integer.valueOf(datePickerBean.getYear()), Integer.valueOf(datePickerBean.getMonth()), Integer.valueOf(datePickerBean.getDay())}).equals(calendarDay.toString("yyyyMM"))) {
                return i;
            }
        }
        return 0;
    }
}
