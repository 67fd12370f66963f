package com.calvovo.smarttool.ui.miniprogram.repayment.loan;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.CommonMenuBean;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.LoanBillData;
import com.calvovo.smarttool.model.LoanLogoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Every request method except loadData shows loading first, and each success and error callback of
 * those requests hides it before doing anything else.
 */
public class LoanBillPresenter extends BasePresenter<LoanContract.LoanView> implements LoanContract.LoanPresenter {

    /**
     * Logo choices converted for the picker. It starts empty, fills only when loadData's response
     * arrives, and new entries are appended to it rather than replacing earlier ones.
     */
    private List<CommonMenuBean> logoList = new ArrayList<>();

    public LoanBillPresenter(LoanContract.LoanView proxyView) {
        super(proxyView);
    }

    /**
     * Success path for saveNewBill. On a successful result it stores the returned schedule and
     * plan lists, then reports success to the view at once, without waiting for the store and even
     * when the payload is empty. A result that is not successful only shows its message as a
     * toast.
     */
    private void handleInsertResult(BaseNewResult<BasePullData> result) {
        getProxyView().hideLoading();
        if (result != null && result.isSuccessful()) {
            if (result.getData() != null && result.getData().getResult() != null) {
                BasePullData responseData = result.getData().getResult();
                // 本获取的日程和计划入库
                TodoPlanRepository.getInstance().submitTodoAndPlanChanges(
                        responseData.getSchedulelist(),
                        responseData.getPlanlist(),
                        0l,
                        null,
                        "11",
                        new ApiSubscriber() {
                            @Override
                            public void onError(ApiException e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                // Sent only when the store call delivers onNext, so schedule
                                // listeners refresh after the new lists were handed over; a store
                                // error is ignored and posts no event.
                                EventBus.getDefault().post(new EventActionBean("refresh_schedule"));
                            }
                        });
            }
            getProxyView().onSaveSuccess();
        } else {
            ToastUtils.showShortToast(result.getMsg());
        }
    }

    @Override
    public void loadBill(long id) {
        getProxyView().showLoading();
        Map params = new HashMap<>();
        params.put("id",id);
        String json = JsonUtils.getInstance().toJson(params);
        Map<String, String> paramsMap = RequestParams.buildParams(ApiCode.QueryLoanDetail.getNo(), json, null, null);
        SmartToolApplication.getLoginNetClient().fetchLoanBill(paramsMap)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object baseResultResponse) {
                        handleLoanDetail((BaseNewResult) baseResultResponse);
                    }

                    @Override
                    public void onError(ApiException e) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToastIfContextSet(e.getMessage());
                    }

                    // On a complete result, rebuilds both picker lists with the bill's repayment
                    // day and advance days marked as defaults before showing the bill, so the
                    // pickers start on the bill's values; a failed or empty result only hides
                    // loading and shows nothing else.
                    public void handleLoanDetail(BaseNewResult<LoanBillData> result) {
                        getProxyView().hideLoading();
                        if (result != null && result.isSuccessful() && result.getData() != null
                                && result.getData().getResult() != null) {
                            LoanBillData data = result.getData().getResult();
                            LoanBillPresenter.this.setRepaymentDay(data.getRepaymentday());
                            LoanBillPresenter.this.setAheadDays(data.getAheadtype());
                            getProxyView().showBill(data);
                        }
                    }
                });
    }

    @Override
    public void saveNewBill(LoanBillData billData) {
        getProxyView().showLoading();
        Map params = new HashMap<>();
        params.put("loanclassifyid", billData.getLoanclassifyid());
        params.put("loanname", billData.getLoanname());
        params.put("repaymentday", billData.getRepaymentday());
        params.put("aheadtype", billData.getAheadtype());
        String json = JsonUtils.getInstance().toJson(params);
        Map<String, String> paramsMap = RequestParams.buildParams(ApiCode.InsertNewLoan.getNo(), json, null, null);
        SmartToolApplication.getLoginNetClient().pullBaseData(paramsMap).subscribe(
                new ApiSubscriber() {
                    @Override
                    public void onNext(Object baseResultResponse) {
                        handleInsertResult((BaseNewResult) baseResultResponse);
                    }

                    @Override
                    public void onError(ApiException e) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToastIfContextSet(e.getMessage());
                    }
                });
    }

    @Override
    public void updateBill(LoanBillData billData) {
        getProxyView().showLoading();
        Map params = new HashMap<>();
        params.put("id", billData.getId());
        params.put("loanclassifyid", billData.getLoanclassifyid());
        params.put("loanname", billData.getLoanname());
        params.put("repaymentday", billData.getRepaymentday());
        params.put("aheadtype", billData.getAheadtype());
        String json = JsonUtils.getInstance().toJson(params);
        Map<String, String> paramsMap = RequestParams.buildParams(ApiCode.UpdateLoanData.getNo(), json, null, null);
        SmartToolApplication.getLoginNetClient().pullBaseData(paramsMap).subscribe(
                new ApiSubscriber() {
                    @Override
                    public void onNext(Object baseResultResponse) {
                        handleUpdateResult((BaseNewResult) baseResultResponse);
                    }

                    @Override
                    public void onError(ApiException e) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToastIfContextSet(e.getMessage());
                    }

                    public void handleUpdateResult(BaseNewResult<BasePullData> result) {
                        getProxyView().hideLoading();
                        if (result != null && result.isSuccessful()) {
                            if (result.getData() != null && result.getData().getResult() != null) {
                                BasePullData responseData = result.getData().getResult();
                                // 本获取的日程和计划入库
                                TodoPlanRepository.getInstance().submitTodoAndPlanChanges(
                                        responseData.getSchedulelist(),
                                        responseData.getPlanlist(),
                                        0l,
                                        null,
                                        "11",
                                        new ApiSubscriber() {
                                            @Override
                                            public void onError(ApiException e) {

                                            }

                                            @Override
                                            public void onNext(Object o) {
                                                EventBus.getDefault().post(new EventActionBean("refresh_schedule"));
                                            }
                                        });
                            }
                            // Reached on any successful result, whether or not the payload held
                            // lists to store.
                            getProxyView().onSaveSuccess();
                        } else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }
                });
    }

    @Override
    public void loadData() {
        Map<String, String> params = RequestParams.buildParams(ApiCode.LoadLoanLogo.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().pullBaseData(params)
                .getObservable()
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleLogoResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    public void handleLogoResult(BaseNewResult<BasePullData> result) {
                        if (result != null && result.isSuccessful() && result.getData() != null &&
                                result.getData().getResult() != null) {
                            // Each logo becomes a CommonMenuBean whose server id is the numeric id
                            // as text, e.g. 7 becomes "7", and whose icon path is the logo value.
                            List<LoanLogoBean> logos = result.getData().getResult().getLoanlogolist();
                            for (LoanLogoBean logoBean : logos) {
                                CommonMenuBean menuBean = new CommonMenuBean();
                                menuBean.setServerId(String.valueOf(logoBean.getId()));
                                menuBean.setIconPath(logoBean.getLogo());
                                logoList.add(menuBean);
                            }
                        }
                    }
                });

    }

    @Override
    public void setRepaymentDay(int default_date) {
        ArrayList<DatePickerBean> datas = new ArrayList<>();
        for (int i = 1; i < 29; i++) {
            DatePickerBean data = new DatePickerBean();
            data.setIntValue(i);
            data.setStrValue(String.valueOf(i));
            data.setPrefix("每月");
            data.setSuffix("日");
            data.setDefault(i == default_date);
            datas.add(data);
        }
        getProxyView().showRepayDateOptions(datas);
    }

    @Override
    public void setAheadDays(int default_before) {
        ArrayList<DatePickerBean> aheadDays = new ArrayList<>();
        //写入提前几天
        for (int i = 1; i < 15; i++) {
            DatePickerBean data = new DatePickerBean();
            data.setIntValue(i);
            data.setStrValue(String.valueOf(i));
            data.setPrefix("提前");
            data.setSuffix("天");
            data.setDefault(i == default_before);
            aheadDays.add(data);
        }
        getProxyView().showAheadDateOptions(aheadDays);
    }

    @Override
    public void deleteBill(long id) {
        getProxyView().showLoading();
        Map<String, String> params = ReportRequestBuilder.create()
                .putParam("id", id)
                .setAction(ApiCode.DeleteLoanData.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient()
                .fetchStringMap(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object baseResultResponse) {
                        handleDeleteResult((BaseNewResult) baseResultResponse);
                    }

                    @Override
                    public void onError(ApiException e) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    public void handleDeleteResult(BaseNewResult<Map<String, String>> result) {
                        getProxyView().hideLoading();
                        if (result != null && result.isSuccessful()) {
                            // Passes the removed loan's id as the third argument, where insert and
                            // update pass 0, with no lists and no callback, so no refresh event is
                            // posted from here; the view then gets the same onSaveSuccess as after
                            // a save.
                            TodoPlanRepository.getInstance().submitTodoAndPlanChanges(
                                    null,
                                    null,
                                    id,
                                    null,
                                    "11",
                                    null);
                            getProxyView().onSaveSuccess();
                        } else {
                            ToastUtils.showShortToastIfContextSet(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Returns the live list itself, so callers see entries that loadData adds later; it is empty
     * until that response arrives.
     */
    public List<CommonMenuBean> getLogoList() {
        return logoList;
    }

}
