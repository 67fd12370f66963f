/*
 * Declares both sides of an MVP contract for picking a plan's frequency. The view side shows the
 * name, icon, setting panel, selected item and next-button state. The presenter side loads from a
 * Bundle, takes the selected dates and saves the plan.
 */
package com.calvovo.smarttool.ui.plan.frequency;

import android.os.Bundle;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.List;

import org.joda.time.DateTime;

public interface PlanFrequencyContract {

    interface PlanFrequencyContractView extends MvpView {

        void setPlanName(String planName);

        void setPlanIcon(String planIcon);

        void showSettingPanel(int type);

        void showFrequency(DateTime startDay);

        void updateNextButton(int dateSize);

        void setNextButtonEnabled(boolean enabled);

        void setSelectedItem(int type);

        void finishWithResult();
    }

    interface PlanFrequencyContractPresenter {

        void initData(Bundle bundle);

        void setFrequencyDates(List<DatePickerBean> selectedDates);

        void savePlan();
    }
}
