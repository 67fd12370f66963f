package com.calvovo.smarttool.ui.miniprogram.repayment.creditcard;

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
import com.calvovo.smarttool.model.CreditCardData;
import com.calvovo.smarttool.model.CreditCardWrapperData;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreditCardPresenter extends BasePresenter<CreditCardContract.CreditCardView> implements CreditCardContract.CreditCardPresenter {


    /**
     * The proxy view passed here is the one every callback below reaches through getProxyView().
     */
    public CreditCardPresenter(CreditCardContract.CreditCardView proxyView) {
        super(proxyView);
    }

    /**
     * Builds the JSON body {"id": id} and wraps it with RequestParams under the
     * QueryCreditCardDetail action. Only the bankinfo part of the response reaches the view.
     */
    @Override
    public void onCardIdSelected(long id) {
        getProxyView().showLoading();
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        String readyStr= JsonUtils.getInstance().toJson(map);
        Map<String, String> stringMap = RequestParams.buildParams(ApiCode.QueryCreditCardDetail.getNo(), readyStr, null, null);
        SmartToolApplication.getLoginNetClient().fetchCreditCardWrapper(stringMap)
                .subscribe(new ApiSubscriber<BaseNewResult<CreditCardWrapperData>>() {
                    @Override
                    public void onNext(BaseNewResult<CreditCardWrapperData> baseResult) {
                        handleResult(baseResult);
                    }

                    @Override
                    public void onError(ApiException ex) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToastIfContextSet(ex.getMessage());

                    }

                    // Loading is hidden before any check, so a null or failed response still
                    // clears the indicator. Such responses are dropped without a toast.
                    public void handleResult(BaseNewResult<CreditCardWrapperData> baseResult) {
                        getProxyView().hideLoading();
                        if (null == baseResult){
                            return;
                        } else {
                            if (baseResult.isSuccessful()) {
                                if ((baseResult.getData() != null)
                                        && (baseResult.getData().getResult() != null)) {
                                    getProxyView().showCardData(baseResult.getData().getResult().getBankinfo());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds 28 options, days 1 to 28, each labelled like "每月10日" (the 10th of each month). Only
     * the option whose value equals position is marked default. Position 10 marks the tenth entry;
     * 0 or anything above 28 leaves none marked.
     */
    @Override
    public void onPositionSelected(int position) {
        //每月1~28日选项
        ArrayList<DatePickerBean> pickerBeans = new ArrayList<>();
        for (int i = 1; i<29; i++) {
            DatePickerBean datePickerBean = new DatePickerBean();
            datePickerBean.setIntValue(i);
            datePickerBean.setStrValue(String.valueOf(i));
            datePickerBean.setPrefix("每月");
            datePickerBean.setSuffix("日");
            if (i == position){
                datePickerBean.setDefault(true);
            }else {
                datePickerBean.setDefault(false);
            }
            pickerBeans.add(datePickerBean);
        }
        getProxyView().showDatePickers(pickerBeans);
    }

    /**
     * Produces the same 1-to-28 list as onPositionSelected, but delivers it to showDayPickers.
     */
    @Override
    public void onPageChanged(int position) {
        //每月1~28日选项

        ArrayList<DatePickerBean> pickerBeans = new ArrayList<>();
        for (int i = 1; i<29; i++) {
            DatePickerBean datePickerBean = new DatePickerBean();
            datePickerBean.setIntValue(i);
            datePickerBean.setStrValue(String.valueOf(i));
            datePickerBean.setPrefix("每月");
            datePickerBean.setSuffix("日");
            if (i == position){
                datePickerBean.setDefault(true);
            }else {
                datePickerBean.setDefault(false);
            }
            pickerBeans.add(datePickerBean);
        }
        getProxyView().showDayPickers(pickerBeans);

    }

    /**
     * Builds 14 options, 1 to 14, labelled like "提前3天" (3 days ahead). The option equal to
     * position is marked default, and the list goes to showMonthPickers.
     */
    @Override
    public void onDayChanged(int position) {
        //提前天数选项 1~14
        ArrayList<DatePickerBean> pickerBeans = new ArrayList<>();
        for (int i = 1; i<15; i++) {
            DatePickerBean datePickerBean = new DatePickerBean();
            datePickerBean.setIntValue(i);
            datePickerBean.setStrValue(String.valueOf(i));
            datePickerBean.setPrefix("提前");
            datePickerBean.setSuffix("天");
            if (i == position){
                datePickerBean.setDefault(true);
            }else {
                datePickerBean.setDefault(false);
            }
            pickerBeans.add(datePickerBean);
        }
        getProxyView().showMonthPickers(pickerBeans);
    }

    @Override
    public void onCardSelected(CreditCardData data) {
        getProxyView().showLoading();
        // Sends every editable field of the card under the AddOrUpdateCreditCard action. The same
        // call is used whether or not the card already has an id.
        Map<String,String> stringMap = ReportRequestBuilder.create()
                .putParam("id", data.getId())
                .putParam("bankid", data.getBankid())
                .putParam("bankname", data.getBankname())
                .putParam("accountname", data.getAccountname())
                .putParam("cardno", data.getCardno())
                .putParam("repaymentday", data.getRepaymentday())
                .putParam("aheadtype", data.getAheadtype())
                .putParam("cardtype", data.getCardtype())
                .putParam("billday", data.getBillday())
                .setAction(ApiCode.AddOrUpdateCreditCard.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().pullBaseData(stringMap)
                .subscribe(new ApiSubscriber<BaseNewResult<BasePullData>>(){

                    @Override
                    public void onNext(BaseNewResult<BasePullData> result) {
                       handleResult(result);
                    }

                    @Override
                    public void onError(ApiException ex) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToast(ex.getMessage());
                    }

                    public void handleResult(BaseNewResult<BasePullData> result) {
                        getProxyView().hideLoading();
                        // The schedule and plan lists returned by the server are passed to the
                        // repository with id 0 and type "5". When that submission succeeds,
                        // "refresh_schedule" is posted so other screens reload. Errors from the
                        // submission are ignored.
                        if (result != null && result.isSuccessful()) {
                           if ((result.getData() != null)&& (result.getData().getResult() != null)) {
                               BasePullData basePullData = result.getData().getResult();
                               TodoPlanRepository.getInstance().submitTodoAndPlanChanges(basePullData.getSchedulelist(),
                                       basePullData.getPlanlist(), 0L, null, "5", new ApiSubscriber() {
                                           @Override
                                           public void onNext(Object o) {
                                               EventBus.getDefault().post(new EventActionBean("refresh_schedule"));
                                           }

                                           @Override
                                           public void onError(ApiException ex) {

                                           }
                                       });
                           }
                            // This call runs for every successful response, even one without data.
                            // It runs straight after starting the repository submission, without
                            // waiting for it to finish.
                            getProxyView().onCardSaved();
                        } else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Uses the same QueryCreditCardDetail action as onCardIdSelected, but sends a string id
     * through ReportRequestBuilder. It reads the reply as a flat string map, which is handed whole
     * to showParams.
     */
    @Override
    public void onKeywordChanged(String id) {
        getProxyView().showLoading();

        Map<String,String> stringMap= ReportRequestBuilder.create().putParam("id",id)
                .setAction(ApiCode.QueryCreditCardDetail.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchStringMap(stringMap)
                .subscribe(new ApiSubscriber<BaseNewResult<Map<String,String>>>() {
                    @Override
                    public void onNext(BaseNewResult<Map<String,String>> result) {
                       handleResult(result);

                    }

                    @Override
                    public void onError(ApiException ex) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToast(ex.getMessage());
                    }

                    public void handleResult(BaseNewResult<Map<String,String>> result) {
                        getProxyView().hideLoading();
                        if (result != null && result.isSuccessful()){
                            getProxyView().showParams(result.getData().getResult());
                        }else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onBankNameChanged(final String id) {
        // delete card
        getProxyView().showLoading();

        Map<String,String> stringMap = ReportRequestBuilder.create().putParam("id",id)
                .setAction(ApiCode.DeleteCreditCard.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchStringMap(stringMap)
                .subscribe(new ApiSubscriber<BaseNewResult<Map<String,String>>>() {
                    @Override
                    public void onNext(BaseNewResult<Map<String,String>> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(ApiException ex) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToast(ex.getMessage());

                    }

                    public void handleResult(BaseNewResult<Map<String,String>> result) {
                        getProxyView().hideLoading();
                        if (result != null && result.isSuccessful()) {
                            // Passes null lists with the card id and type "5". The id is read with
                            // Long.parseLong, so it must be a decimal number. No callback is
                            // given, and onCardUpdated follows without waiting.
                            TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, null, Long.parseLong(id),
                                    null, "5", null);
                            getProxyView().onCardUpdated();
                        } else {
                            ToastUtils.showShortToastIfContextSet(result.getMsg());
                        }
                    }
                });

    }

    /**
     * Requests the bank list under the QueryBankList action, with no parameters.
     */
    @Override
    public void onRefresh() {
        getProxyView().showLoading();
        Map<String,String> stringMap=ReportRequestBuilder.create().setAction(ApiCode.QueryBankList.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().pullBaseData(stringMap)
                .subscribe(new ApiSubscriber<BaseNewResult<BasePullData>>() {
                    @Override
                    public void onNext(BaseNewResult<BasePullData> result) {
                       handleResult(result);
                    }

                    @Override
                    public void onError(ApiException ex) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToast(ex.getMessage());
                    }

                    public void handleResult(BaseNewResult<BasePullData> result) {
                        getProxyView().hideLoading();
                        if (result!= null && result.isSuccessful()){
                            if ((result.getData() != null)
                                    && (result.getData().getResult() != null)) {
                                getProxyView().showBankList(result.getData().getResult().getBanklist());

                            }else {
                                ToastUtils.showShortToast(result.getMsg());
                            }
                        }else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Wraps the typed card number as {"cardno": ...} under the DiscernBankByCardNo action and
     * shows the bank the server identifies.
     */
    @Override
    public void onDateChanged(String cardNo) {
        // No loading indicator is shown here, so neither callback hides one.
        Map<String, Object> params = new HashMap<>();
        params.put("cardno", cardNo);
        String readyStr = JsonUtils.getInstance().getSerializer().toJson(params);
        Map<String, String> stringMap = RequestParams.buildParams(ApiCode.DiscernBankByCardNo.getNo(),readyStr,
                null,null);
        SmartToolApplication.getLoginNetClient().pullBaseData(stringMap)
                .subscribe(new ApiSubscriber<BaseNewResult<BasePullData>>() {
                    @Override
                    public void onNext(BaseNewResult<BasePullData> baseResult) {
                        handleResult(baseResult);
                    }

                    @Override
                    public void onError(ApiException ex) {
                        // Transport errors are toasted, while a failed or empty response is
                        // dropped silently in handleResult.
                        ToastUtils.showShortToastIfContextSet(ex.getMessage());
                    }

                    public void handleResult(BaseNewResult<BasePullData> result) {
                        if (result != null && result.isSuccessful()) {
                            if ((result.getData() != null)
                                    && (result.getData().getResult() != null)) {
                                getProxyView().showDiscernedBank(result.getData().getResult().getBankinfo());
                            }
                        }
                    }
                });
    }
}
