/*
 * MVP contract for the plan editor. The presenter saves, removes and submits plans; the view
 * receives plan details and the results of upload and pull requests.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.model.PlanEditBean;

import java.util.List;
import java.util.Map;

public interface PlanEditContract {
    interface PlanEditPresenter {
        void savePlan(PlanEditBean planEditBean);

        void removePlan(String planrecordID);

        /**
         * Receives the daily and weekly adapters themselves and the monthly blocks as a list,
         * alongside the block list, basic data, record id and cycle value.
         */
        void submitPlan(List<PlanDateBlock> blocks, PlanBasicData planBasicData
                , String planrecordID, int cycle, PlanDayAdapter daAdpater,
                        FrequencyAdapter weekAdpater, List<PlanDateBlock> moonAdpater);
    }
    interface PlanEditView extends MvpView {
        void showPlanDetail(PlanEditBean bean);

        void showUploadResult(BaseNewResult<Map<String, String>> baseNewResult);

        void showPullResult(BaseNewResult<BasePullData> baseNewResult);
    }

}
