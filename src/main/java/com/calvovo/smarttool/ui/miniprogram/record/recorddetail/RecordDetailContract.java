/*
 * Pairs the record-detail screen's callbacks with the requests its presenter can make.
 * RecordDetailPresenter implements the actions and reports each finished request through the
 * matching view method.
 */
package com.calvovo.smarttool.ui.miniprogram.record.recorddetail;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.RecordDetailBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;

import java.util.Date;
import java.util.Map;

public interface RecordDetailContract {
    /**
     * Success callbacks follow their actions: for example, loadRecordDetail leads to
     * onRecordDetailLoaded and deleteVoice to onVoiceDeleted.
     */
    interface RecordDetailView extends MvpView {
        void onSummaryLoaded(BaseResult<Map<String, String>> result);

        void onVoiceDeleted(BaseNewResult result);

        void onRecordDetailLoaded(BaseNewResult<RecordDetailBean> result);

        void onRecordDeleted(BaseNewResult<String> result);

        void onBegin();

        void onEnd();

        void onFailure();

        void onDelayRemindSuccess();
    }

    interface RecordDetailActions {

        /**
         * When update is false, type and eventType go into the request as recorddate and
         * summarytype; when true, only id is sent.
         */
        void loadSummary(String id, String type, String eventType, boolean update);

        void loadRecordDetail(String id);

        void deleteRecord(String id);

        void setRemindTime(String recordId, long remindTime);

        /**
         * 延迟提醒
         *
         * @param todoData
         * @param remindTime
         */
        void delayRemind(TodoUnitData todoData, Date remindTime);

        /**
         * recordId is sent as the daily record id, next to the audio id.
         */
        void deleteVoice(String recordId, String audioId);
    }
}
