/*
 * Declares the view and presenter sides of a schedule edit screen in an MVP split. Presenter
 * methods open pickers or detail pages for a ScheduleBean and accept chosen values by key. View2
 * methods display those values, loading states, repeat configs, and the day, month and year date
 * choices. Month dates come as a SparseArray of lists; day and year dates come as single lists.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo.datepicker;

import android.content.Context;
import android.util.SparseArray;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.RepeatActionConfig;
import com.calvovo.smarttool.model.ScheduleBean;

import java.util.ArrayList;
import java.util.List;

public interface ScheduleEditContract {
    interface View2 extends MvpView {


        void showOptionMenu(ArrayList<OptionMenuBean> optionMenuBeanArrayList);

        void showLoading3();

        void hideLoading4();


        void showOption(String key, String value);

        void showRemindTime(long remindTime);

        void showTime(long time);

        void showDayDates(ArrayList<DatePickerBean> datePickerBeen);

        void showMonthDates(SparseArray<ArrayList<DatePickerBean>> datePickerBeen);

        void showYearDates(ArrayList<DatePickerBean> datePickerBeen);

        /**
         * 展示重复配置
         * @param RepeatActionConfig
         */
        void showRepeatConfigs(List<RepeatActionConfig> RepeatActionConfig);
    }

    interface Presenter {

        void openDeadlinePicker(Context context, ScheduleBean schedule);

        void openRemindPicker(Context context, ScheduleBean schedule);

        void openRepeatPicker(Context context, ScheduleBean schedule);
        /**
         * setTimeOption, setFieldOption and setDateOption all take a string key with a long value,
         * while showOption passes an option back to the view as a key and a string value.
         */
        void setTimeOption(String key, long time);

        void setFieldOption(String key,long value);

        /**
         * 打开日期选择界面
         *
         * @param context
         */
        void openDatePicker(Context context);

        void setDateOption(String key, long dateTime);

        /**
         * 设置重复配置项
         *
         * @param RepeatActionConfig
         */
        void setRepeatConfigs(List<RepeatActionConfig> RepeatActionConfig);

        /**
         * 打开编辑todo的界面
         * @param context
         * @param scheduleBean
         */
        void openDetailPage(Context context,ScheduleBean scheduleBean);

        /**
         * 打开重复动作配置详细
         * @param context
         * @param scheduleBean
         */
        void openRepeatDetail(Context context, ScheduleBean scheduleBean);

    }
}
