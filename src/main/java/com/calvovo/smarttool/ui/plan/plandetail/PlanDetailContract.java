/*
 * Pairs the view and presenter interfaces of the plan-detail MVP screen. The presenter takes plan
 * ids, times, notices and dates and acts on them. The view receives results through its show
 * methods, mostly wrapped in BaseNewResult or as plain plan lists. Both interfaces are
 * package-private, so only classes in this package can implement or call them.
 */
package com.calvovo.smarttool.ui.plan.plandetail;

import android.content.Context;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanStateData;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class PlanDetailContract {
    interface PlanDetailView extends MvpView {
        void showSettings(BaseNewResult<Map<String, String>> mSettings);
        void showPlanList(List<PlanBasicData> datas);
        void showPlanBasic(BaseNewResult<PlanBasicData> mStringBasicResult);
        void showPlanStateWithFlag(BaseNewResult<PlanStateData> mStringBasicResult, boolean isfinish);
        void showPlanState(BaseNewResult<PlanStateData> mStringBasicResult);
        void showHomeFinishConfig(BaseNewResult<HomeFinishConfig> baseNewResult);
        void showFinishedPlans(List<PlanBasicData> finisheds);
    }

    interface PlanDetailPresenter {
        void loadPlanDetail();
        void updatePlanTime(long planId, long oldTime, long planTime);
        void updatePlanNotice(long planId, String noticetip, String noticevalue, boolean isTemp);
        void updatePlanDate(long planId, DateTime calendarDay);
        void savePlan(PlanBasicData planBasicData, String color, String criteria, Context ctx);
        void saveRepeatPlan(PlanBasicData planBasicData, DateTime startDate
                , int selectedDate, boolean isAllSaved, Context context);

        void refreshPlans();
        /**
         * Unlike the update methods, which take long ids, this one takes the id and the new state
         * as strings.
         */
        void finishPlan(String plan_id, String finishstate);
    }
}
