/*
 * Abstract base fragment for quadrant screens. Subclasses fill in the refresh and date hooks, and
 * the fragment forwards a chosen date to one registered DateSelectListener.
 */
package com.calvovo.smarttool.ui.schedule.view;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.base.BaseFragment;

import org.joda.time.DateTime;

public abstract class ScheduleQuadrantPresenter<T extends BaseActivity> extends BaseFragment<T> {
    protected DateSelectListener listener;

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * setListener must have been called first, or this throws NullPointerException.
     */
    protected void notifyListener(DateTime calendarDay) {
        listener.onDateSelected(calendarDay);
    }


    public abstract void refresh();

    public abstract void onDateBind(DateTime selectDate);

    public abstract void onDateChanged(DateTime date);

    public interface DateSelectListener {
        void onDateSelected(DateTime calendarDay);
    }
}
