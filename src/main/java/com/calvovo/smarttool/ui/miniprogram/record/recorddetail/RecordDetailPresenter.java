package com.calvovo.smarttool.ui.miniprogram.record.recorddetail;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.RecordDetailBean;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.widght.RepeatTaskModifyWarningDialog2;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordDetailPresenter extends BasePresenter<RecordDetailContract.RecordDetailView> implements RecordDetailContract.RecordDetailActions {
    private RepeatTaskModifyWarningDialog2 loadingView;
    private BaseTitleActivity activity;

    public RecordDetailPresenter(RecordDetailContract.RecordDetailView recordDetailView, BaseTitleActivity activity) {
        super(recordDetailView);
        this.activity = activity;
    }

    /**
     * Fetches a day summary as a string map via fetchMap under the DaySummuryDetail code. Example:
     * update true sends only {"id": id}; update false also sends count, recorddate taken from
     * type, and summarytype taken from eventType. A null or failed result only hides loading, and
     * an error also shows its message as a toast.
     */
    @Override
    public void loadSummary(String id, String type, String eventType, boolean update) {
        if (view != null) view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        if (!update) {
            params.put("count", "count");
            params.put("recorddate", type);
            params.put("summarytype", eventType);
        }
        Map<String, String> param = RequestParams.buildParams(ApiCode.DaySummuryDetail.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchMap(param)
                .subscribe(new ApiSubscriber<BaseResult<Map<String, String>>>() {
                    @Override
                    public void onNext(BaseResult<java.util.Map<java.lang.String, java.lang.String>> result) {
                        if (view != null) view.hideLoading();
                        if (result == null || !result.isSuccessful()) {
                            return;
                        }
                        if (view != null) {
                            view.onSummaryLoaded(result);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        if (view != null) view.hideLoading();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * Uses the same DaySummuryDetail code and id-only body as loadSummary with update true.
     * fetchRecordDetail parses the reply as a RecordDetailBean instead. Errors only hide loading
     * here and show no toast.
     */
    @Override
    public void loadRecordDetail(String id) {
        if (view != null) view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        Map<String, String> param = RequestParams.buildParams(ApiCode.DaySummuryDetail.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchRecordDetail(param)
                .subscribe(new ApiSubscriber<BaseNewResult<RecordDetailBean>>() {
                    @Override
                    public void onNext(BaseNewResult<RecordDetailBean> result) {
                        if (view != null) view.hideLoading();
                        if (result == null || !result.isSuccessful()) {
                            return;
                        }
                        if (view != null) {
                            view.onRecordDetailLoaded(result);
                        }

                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        if (view != null) view.hideLoading();
                    }
                });
    }

    /**
     * Deletes a record by id under the RecorDelete code. A result that is not successful shows the
     * server's message from getMsg instead of calling the view.
     */
    @Override
    public void deleteRecord(String id) {
        if (view != null) view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        Map<String, String> param = RequestParams.buildParams(ApiCode.RecorDelete.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchString(param)
                .subscribe(new ApiSubscriber<BaseNewResult<String>>() {
                    @Override
                    public void onNext(BaseNewResult<java.lang.String> result) {
                        if (view != null) view.hideLoading();
                        if (result.isSuccessful()) {
                            if (view != null) {
                                view.onRecordDeleted(result);
                            }
                        } else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        if (view != null) view.hideLoading();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    @Override
    public void setRemindTime(String recordId, long remindTime) {

    }

    @Override
    public void delayRemind(TodoUnitData todoData, Date remindTime) {
        view.showLoading();
        Map<String, Object> params = new HashMap<>();
        TodoDataType todoDataType = todoData.getDataType();
        // 任务、计划的类型区分
        if (todoDataType == TodoDataType.TYPE_PLAN) {
            params.put("type", "02");
        } else if (todoDataType == TodoDataType.TYPE_TODO) {
            params.put("type", "01");
            params.put("subtype", todoData.getTodosubtype());
        }
        params.put("todoid", todoData.getId());
        params.put("title", todoData.getTitle());
        params.put("lazytype", "-1");
        params.put("todotime", remindTime.getTime());
        Map<String, String> param = RequestParams.buildParams(ApiCode.DelayRemind.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(param)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        // Here onNext reports success without inspecting the result, and it goes
                        // through getProxyView rather than view.
                        view.hideLoading();
                        getProxyView().onDelayRemindSuccess();
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        view.hideLoading();
                    }
                });
    }

    /**
     * Removes one voice recording from a daily record under the VoiceDelete code. A successful
     * result shows a "删除成功" toast and then calls onVoiceDeleted; a null or failed result only
     * hides loading.
     */
    @Override
    public void deleteVoice(String dailyRecordId, String audioId) {
        if (view != null) view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("dailyrecordid", dailyRecordId);
        params.put("audioid", audioId);
        Map<String, String> param = RequestParams.buildParams(ApiCode.VoiceDelete.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(param)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        if (view != null) view.hideLoading();
                        if (result == null || !result.isSuccessful()) {
                            return;
                        }
                        ToastUtils.showShortToast("删除成功");
                        if (view != null) {
                            view.onVoiceDeleted(result);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        if (view != null) view.hideLoading();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    //判断数据中是否有没有完成的提醒项
    public boolean hasUnfinished(List<TodoUnitData> list) {
        // Returns true at the first item whose finishstate is 0, and false when no item matches or
        // the list is empty. Example: states 1, 0, 1 return true at the second item.
        boolean hasUnfinished = true;
        for (TodoUnitData data : list) {
            if (data.getFinishstate() == 0)
                return hasUnfinished;
        }
        // Reached only when no item matched, so this is false.
        return !hasUnfinished;
    }

}
