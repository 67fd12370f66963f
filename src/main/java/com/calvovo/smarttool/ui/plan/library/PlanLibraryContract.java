/*
 * Defines how the plan library screen and its presenter talk. The presenter loads and submits
 * templates, then answers by filling or hiding the two plan sections, showing messages, opening
 * the frequency screen or finishing with success.
 */
package com.calvovo.smarttool.ui.plan.library;

import android.os.Bundle;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.PlanTempletData;

import java.util.List;

public interface PlanLibraryContract {
    interface View extends MvpView {
        void showStandardPlans(List<PlanTempletData> standardPlans);

        void showSpecialPlans(List<PlanTempletData> specialPlans);

        void showToast(String content);

        void finishWithSuccess();

        void openPlanFrequency(Bundle args);
    }

    interface Presenter {
        void loadPlanTemplets();

        void submitSelectedPlans(List<PlanTempletData> selectedTemplets);
    }
}
