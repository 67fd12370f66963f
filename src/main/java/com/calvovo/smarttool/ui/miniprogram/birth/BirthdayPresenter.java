package com.calvovo.smarttool.ui.miniprogram.birth;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BirthdayList;
import com.calvovo.smarttool.model.ResultData;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class BirthdayPresenter extends BasePresenter<BirthdayContract.View2> implements BirthdayContract.Presenter {

    public BirthdayPresenter(BirthdayContract.View2 proxyView) {
        super(proxyView);
    }


    @Override
    public void loadBirthdays() {
        getProxyView().showLoading();
        // The action code from ApiCode.BirthdayTree selects the list request; no other parameters
        // are added.
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.BirthdayTree.getNo()).buildParams();
        SmartToolApplication.getLoginNetClient().fetchBirthdayList(params).subscribe(new ApiSubscriber<BaseNewResult<BirthdayList>>() {
            @Override
            public void onNext(BaseNewResult<BirthdayList> result) {
                handleBirthdays(result);
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                // The view may have been detached before the response arrives, so both callbacks
                // check for it before touching the UI.
                if (getProxyView() != null) {
                    getProxyView().hideLoading();
                    ToastUtils.showShortToast(ex.getMessage());
                }
            }

            public void handleBirthdays(BaseNewResult<BirthdayList> result) {
                if (getProxyView() != null) {
                    getProxyView().hideLoading();
                    // Loading is hidden in every case, but the view receives a list only when the
                    // call succeeded and both the data wrapper and its result are non-null;
                    // otherwise nothing is shown.
                    if (result.isSuccessful() && result.getData() != null) {
                        ResultData<BirthdayList> bean = result.getData();
                        if (bean.getResult() != null) {
                            getProxyView().showBirthdays(bean.getResult());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void deleteBirthday(final int position, final String id) {
        getProxyView().showLoading();
        // The delete request carries the BirthdayDelete action code plus the entry id under "id".
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.BirthdayDelete.getNo())
                .putParam("id", id).buildParams();
        SmartToolApplication.getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        handleDelete(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToast(ex.getMessage());
                    }

                    public void handleDelete(BaseNewResult result) {
                        getProxyView().hideLoading();
                        if (result.isSuccessful()) {
                            // The position passed in to deleteBirthday is captured by this
                            // callback, so the view is told which row to remove without a reload.
                            getProxyView().onDeleteSuccess(position);
                            // The id must parse as a decimal long here; a non-numeric id throws
                            // NumberFormatException after the view has already removed the row.
                            TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, null, Long.parseLong(id), "", "1", null);
                            EventBus.getDefault().post("refresh_schedule");
                        }
                    }
                });
    }
}
