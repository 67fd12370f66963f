package com.calvovo.smarttool.ui.plan.library;

import android.os.Bundle;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.PlanTempletData;
import com.calvovo.smarttool.model.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

public class PlanLibraryPresenter extends BasePresenter<PlanLibraryContract.View> implements PlanLibraryContract.Presenter {

    public PlanLibraryPresenter(PlanLibraryContract.View proxyView) {
        super(proxyView);
    }

    @Override
    public void loadPlanTemplets() {
        // Every branch of handleResult, and onError, hides this indicator again.
        getProxyView().showLoading();
        // The request is identified only by the template-list action code.
        Map<String, String> params = ReportRequestBuilder
                .create()
                .setAction(ApiCode.PlanTempletlist.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().pullBaseData(params)
                .subscribe(new ApiSubscriber<BaseNewResult<BasePullData>>() {
                    @Override
                    public void onNext(BaseNewResult<BasePullData> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException apiexception) {
                        getProxyView().hideLoading();
                        getProxyView().showToast(apiexception.getMessage());
                    }

                    /**
                     * 处理返回的数据
                     */
                    public void handleResult(BaseNewResult<BasePullData> result) {
                        getProxyView().hideLoading();
                        if (result != null && result.isSuccessful()) {
                            if (result.getData() != null && result.getData().getResult() != null) {
                                BasePullData pullData = result.getData().getResult();
                                List<PlanTempletData> data = pullData.getPlanTempletlist();
                                // A null or empty list changes nothing on screen and shows no
                                // toast.
                                if (data != null && data.size() > 0) {
                                    List<PlanTempletData> standardPlans = new ArrayList<>();
                                    for (PlanTempletData planTempletData : data) {
                                        // Only templates of type 1 are kept; all others are
                                        // dropped.
                                        if (planTempletData.getType() == 1) {
                                            standardPlans.add(planTempletData);
                                        }
                                    }

                                    // The footer item carries no title or icon. The adapter draws
                                    // it with the footer layout, and the activity treats a tap on
                                    // it as the step that carries the selections forward.
                                    PlanTempletData footerTempletData = new PlanTempletData();
                                    footerTempletData.setItemType(PlanTempletData.FOOTER_ITEM);
                                    standardPlans.add(footerTempletData);
                                    getProxyView().showStandardPlans(standardPlans);
                                    // The special section is hidden after every successful load.
                                    getProxyView().showSpecialPlans(null);
                                }
                            } else {
                                // A successful response without a payload is reported the same way
                                // as a failed one.
                                getProxyView().showStandardPlans(null);
                                getProxyView().showSpecialPlans(null);
                                getProxyView().showToast("请求数据失败, 请返回重试~");
                            }
                        } else {
                            getProxyView().showStandardPlans(null);
                            getProxyView().showSpecialPlans(null);
                            getProxyView().showToast("请求数据失败, 请返回重试~");
                        }
                    }
                });
    }

    @Override
    public void submitSelectedPlans(List<PlanTempletData> selectedTemplets) {
        // A null or empty selection ends in the toast at the bottom.
        if (selectedTemplets != null && selectedTemplets.size() != 0) {
            // A single selection skips the network and passes its title and icon under the same
            // keys the activity uses.
            if (selectedTemplets.size() == 1) {
                Bundle args = new Bundle();
                args.putString("extras_plan_title", selectedTemplets.get(0).getTitle());
                args.putString("extras_plan_icon", selectedTemplets.get(0).getPlanicon());
                getProxyView().openPlanFrequency(args);
            } else {
                getProxyView().showLoading();
                HashMap<String, Object> params = new HashMap<>();
                // The whole list is serialized as JSON under the "standardlist" key.
                params.put("standardlist", selectedTemplets);
                String data = JsonUtils.getInstance().getConverter().toJson(params);
                Map<String, String> requestParams = RequestParams.buildParams(ApiCode.AddOrUpdatePlanData.getNo(), data, null, null);
                SmartToolApplication.getLoginNetClient()
                        .pullBaseData(requestParams)
                        .getObservable()
                        .flatMap(new Func1<BaseNewResult<BasePullData>, Observable<String>>() {
                            @Override
                            public Observable<String> call(BaseNewResult<BasePullData> result) {
                                if (result != null && result.isSuccessful()) {
                                    ResultData<BasePullData> data = result.getData();
                                    if (data != null &&
                                            data.getResult() != null) {
                                        BasePullData basePullData = data.getResult();
                                        // The String that savePullData emits drives onNext, which
                                        // closes the screen.
                                        return TodoPlanRepository.getInstance().savePullData(null,
                                                basePullData.getPlanlist(), null, null);
                                    }
                                }
                                // On failure this observable hides the indicator and shows a toast
                                // when subscribed, but emits nothing. As a result handleSaveResult
                                // does not run and the screen stays open.
                                return Observable.create(new Observable.OnSubscribe<String>() {
                                    @Override
                                    public void call(Subscriber<? super String> subscriber) {
                                        getProxyView().hideLoading();
                                        getProxyView().showToast("数据加载失败啦,请稍后重试~");
                                    }
                                });
                            }
                        }).subscribe(new ApiSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        handleSaveResult(s);
                    }

                    @Override
                    public void onError(NetErrors.ApiException apiexception) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToastIfContextSet(apiexception.getMessage());
                    }

                    /**
                     * 数据加载完毕
                     */
                    public void handleSaveResult(String s) {
                        // This reaches the activity's finishWithSuccess, which returns RESULT_OK
                        // to the caller.
                        getProxyView().hideLoading();
                        getProxyView().finishWithSuccess();
                    }
                });
            }
        } else {
            getProxyView().showToast("至少选择一个计划, 以便我们帮您创建哦~");
        }
    }
}
