/*
 * Declares the two sides of the reminder-selection screen: a view that takes option lists, switch
 * state and messages, and a presenter that reads the screen's arguments and loads the options.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo.remind;

import android.os.Bundle;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.OptionMenuBean;

import java.util.List;

public interface RemindContract {

    interface View2 extends MvpView {
        void setSwitchChecked(boolean checked);
        void setMenuVisible(boolean visible);
        void showToast(String str);
        void showAheadOptions(List<OptionMenuBean> optionMenuBeanList);
        void showCustomOptions(List<OptionMenuBean> customOpations);
        void showSuggestions(List<OptionMenuBean> optionMenuBeanList);

        /**
         * Receives the stored reminder entries so the view can set the switch from them directly.
         */
        void initSwitchState(List<AheadTypeData> aheadlist);

        void finishPage();
    }

    interface Presenter {
        void loadData();
        void init(Bundle arguments);
    }

}
