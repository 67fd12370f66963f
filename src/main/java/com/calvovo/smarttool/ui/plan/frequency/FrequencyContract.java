/*
 * Declares the frequency-setup screen's view contract (name, icon, message, plan handoff, finish)
 * and the presenter's bundle-initialisation and save entry points.
 */
package com.calvovo.smarttool.ui.plan.frequency;

import android.os.Bundle;

import com.calvovo.library.base.mvp.MvpView;

public interface FrequencyContract {
    interface View2 extends MvpView {
        void setPlanName(String title);
        void setPlanIcon(String icon);
        void showPlanInfo(Bundle bundle);
        void showToast(String msg);
        void finishWithResult();
    }

    interface Presenter {
        void initWithBundle(Bundle bundle);
        void save();
    }
}
