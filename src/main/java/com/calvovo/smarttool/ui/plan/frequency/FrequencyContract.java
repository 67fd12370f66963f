package com.calvovo.smarttool.ui.plan.frequency;

import android.os.Bundle;

import com.calvovo.library.base.mvp.MvpView;

public interface FrequencyContract {
    interface View2 extends MvpView {
        void setTitle2(String title);
        void setIcon(String icon);
        void showPlanInfo(Bundle bundle);
        void showToast(String msg);
        void refreshView();
    }

    /**
     * Presenter.save should reach View2.showPlanInfo only after the input has passed validation.
     */
    interface Presenter {
        void initWithBundle(Bundle bundle);
        void save();
    }
}
