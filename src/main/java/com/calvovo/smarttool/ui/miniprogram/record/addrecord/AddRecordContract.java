/*
 * Defines both sides of the add-record screen's contract. The presenter side takes requests to
 * save, update, load and label records. The view side receives the outcomes as plain success or
 * failure callbacks or as wrapped results.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;

import java.util.Date;
import java.util.Map;

public interface AddRecordContract {
    /**
     * Callbacks through which outcomes reach the screen; several hand over whole result wrappers
     * rather than unpacked data.
     */
    interface AddRecordView  extends MvpView {
        void onLoadFailed();
        void onAddSuccess();
        void showMapResult(BaseResult<Map<String,String>> result);
        void showUploadResult(BaseNewResult<Map<String,String>> result);
        void showSaveResult(BaseNewResult baseResult);
        void onSaveSuccess();
        void showLabelList(BaseNewResult<MyLabelBean.MyLabelList> result);
        void showLabel(BaseNewResult<MyLabelBean> result);
        void removeSelectedSchedule();
    }

    /**
     * Requests the screen can issue; every method returns void, so outcomes come back only through
     * the view callbacks.
     */
    interface AddRecordPresenter {
        void saveRecord(RecordBean record);
        void saveRecordDetail(String labelName, String address,String locationId, String unlock, String root_id,boolean storytype, boolean recordType);
        void updateRecord(String title, String content, String id);
        /**
         * Takes a to-do unit together with the date it should be recorded under.
         */
        void addTodoRecord(TodoUnitData data, Date date);
        void loadAllRecords();
        void loadRecordDetail(String id);
        void loadRecordsSince(String date, long startId);
        void addLabel(String labelName,String id);
    }
}
