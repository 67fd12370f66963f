/*
 * MVP contract for the schedule date-picking screen: the presenter takes time choices, repeat
 * rules and schedule actions, and pushes results back through the view's show methods.
 */
package com.calvovo.smarttool.ui.schedule.edit.plan.datepicker;

import android.content.Context;
import android.util.SparseArray;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.RepeatActionConfig;
import com.calvovo.smarttool.model.ScheduleBean;

import java.util.ArrayList;
import java.util.List;

public interface DatePickContract {

    /**
     * Implemented by the screen; each show method receives data the presenter has prepared, from a
     * single timestamp to day lists, option menus and repeat rules, plus progress and message
     * display.
     */
    interface DatePickView extends MvpView {

        void showDate(long time);

        void showDatePickerDays(SparseArray<ArrayList<DatePickerBean>> sparseArray);

        void showOptionMenu(ArrayList<OptionMenuBean> optionMenuBeans);

        void showProgress();

        void hideProgress();

        void showMessage(String text, String msg);

        void showWeekDays(ArrayList<DatePickerBean> weekDays);

        void showMonthDays(ArrayList<DatePickerBean> monthlyDays);

        void showRemindTime(long remindTime);

        void showRepeatConfig(List<RepeatActionConfig> repeatConfig);

    }

    /**
     * Each time setter takes both a date string and a long value. Schedule operations receive a
     * Context together with the ScheduleBean they act on.
     */
    interface Presenter {

        void setStartTime(String date, long time);

        void setEndTime(String date, long time);

        void setRemindTime(String date, long time);

        void completeSchedule(Context context, ScheduleBean scheduleBean);

        void editSchedule(Context context, ScheduleBean scheduleBean);

        void copySchedule(Context context, ScheduleBean scheduleBean);

        void deleteSchedule(Context context, ScheduleBean scheduleBean);

        void openDatePicker(Context context);

        void saveSchedule(Context context, ScheduleBean scheduleBean);

        void saveRepeatConfig(List<RepeatActionConfig> repeatConfig);
    }

}
