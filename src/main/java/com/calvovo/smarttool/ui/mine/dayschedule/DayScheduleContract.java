/*
 * Defines the MVP pair for the day schedule list. The presenter loads schedules for a date window
 * and passes them to the view together with the caller's from code.
 */
package com.calvovo.smarttool.ui.mine.dayschedule;

import android.content.Context;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.MultiDaySchedule;

import java.util.ArrayList;

import org.joda.time.DateTime;

public interface DayScheduleContract {
    interface View2 extends MvpView {

        /**
         * from receives the from argument given to loadSchedules, the branch code.
         */
        void showSchedules(ArrayList<MultiDaySchedule> schedules, String from);
    }

    interface Presenter {
        void loadSchedules(Context context, DateTime initialDay, String from, boolean firstLoading);
    }

}
