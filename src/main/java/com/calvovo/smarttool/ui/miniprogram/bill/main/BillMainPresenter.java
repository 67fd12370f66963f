/*
 * Presenter for the bill main screen. Each request method shows loading on the view, builds
 * parameters with ReportRequestBuilder and an ApiCode action, then subscribes to the network
 * client. An anonymous ApiSubscriber casts the result, hides loading and calls the matching View2
 * callback on success; on error it only hides loading. Positions given to updateBill and
 * deleteBill are never sent to the server and only come back through the callbacks.
 * loadInputHistory makes no network call and works from the JSON stored in UserPrefs.
 */
package com.calvovo.smarttool.ui.miniprogram.bill.main;

import android.text.TextUtils;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BillListBean;
import com.calvovo.smarttool.model.BillMonthlyBean;
import com.calvovo.smarttool.model.InputHistoryBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BillMainPresenter extends BasePresenter<BillMainContract.View2> implements BillMainContract.Presenter {

    public BillMainPresenter(BillMainContract.View2 proxyView) {
        super(proxyView);
    }

    @Override
    public void loadMonthBills(String yearMonth) {
        // The view may already be detached, so each access is guarded; when it is null the request
        // still goes out but nothing is shown.
        if (getProxyView() != null){
            getProxyView().showLoading();;
        }
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.BillListByMonth.getNo())
                .putParam("yearmonth", yearMonth)
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchBillListDetail(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<BillListBean>) o);
            }

            @Override
            public void onError(NetErrors.ApiException we) {
                if (getProxyView() != null){
                    getProxyView().hideLoading();
                }
            }

            // An unsuccessful result neither hides loading nor calls showMonthBills.
            public void handleResult(BaseNewResult<BillListBean> result) {
                if (result.isSuccessful()){
                    if (getProxyView() != null){
                        // flatten the daily bills of every month, copying the day totals onto each bill
                        List<BillMonthlyBean.BillDailyBean> dataList = new ArrayList<>();
                        BillListBean billListBean = result.getData().getResult();
                        List<BillMonthlyBean> data = billListBean.getMonthlist();
                        for (BillMonthlyBean monthlyBean : data) {
                            for (BillMonthlyBean.BillDailyBean billDailyBean : monthlyBean.getDaylist()) {
                                // Each daily bill is changed in place to carry its day and that
                                // day's income and expend. Example: a day with two bills adds two
                                // entries, both with the same day totals.
                                billDailyBean.setDay(monthlyBean.getDay());
                                billDailyBean.setIncome(monthlyBean.getIncome());
                                billDailyBean.setExpend(monthlyBean.getExpend());
                                dataList.add(billDailyBean);
                            }
                        }
                        // Loading is hidden before the callback, so the view redraws with the
                        // spinner already gone.
                        getProxyView().hideLoading();
                        getProxyView().showMonthBills(result.getData().getResult(),dataList);
                    }
                }
            }
        });
    }

    @Override
    public void addBill(BillMonthlyBean.BillDailyBean bill) {
        if (getProxyView() != null){
            getProxyView().showLoading();;
        }
        // Only title, symbol, money and usetime are sent; the server's answer is handed to
        // onBillAdded as the saved bill.
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.PutBillData2Server.getNo())
                .putParam("title",bill.getTitle())
                .putParam("symbol",bill.getSymbol())
                .putParam("money",bill.getMoney())
                .putParam("usetime",bill.getUsetime())
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchBillDailyDetail(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<BillMonthlyBean.BillDailyBean>) o);
            }

            @Override
            public void onError(NetErrors.ApiException we) {
                we.printStackTrace();
                if (getProxyView() != null){
                    getProxyView().hideLoading();
                }
            }

            public void handleResult(BaseNewResult<BillMonthlyBean.BillDailyBean> result) {
                // A null result returns at once, and loading stays visible.
                if (result == null) return;
                if (result.isSuccessful()) {
                    getProxyView().hideLoading();
                    getProxyView().onBillAdded(result.getData().getResult());
                }
            }
        });
    }

    @Override
    public void updateBill(int position, BillMonthlyBean.BillDailyBean bill) {
        if (getProxyView() != null){
            getProxyView().showLoading();;
        }
        // Like addBill, but "id" names the bill to change and the returned bill replaces the row
        // at position.
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.UpdateBillData2Server.getNo())
                .putParam("id",bill.getId())
                .putParam("title",bill.getTitle())
                .putParam("symbol",bill.getSymbol())
                .putParam("money",bill.getMoney())
                .putParam("usetime",bill.getUsetime())
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchBillDailyDetail(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<BillMonthlyBean.BillDailyBean>) o);
            }

            @Override
            public void onError(NetErrors.ApiException we) {
                we.printStackTrace();
                if (getProxyView() != null){
                    getProxyView().hideLoading();
                }
            }

            public void handleResult(BaseNewResult<BillMonthlyBean.BillDailyBean> result) {
                if (result == null) return;
                if (result.isSuccessful()) {
                    getProxyView().hideLoading();
                    getProxyView().onBillUpdated(position,result.getData().getResult());
                }
            }
        });
    }

    @Override
    public void deleteBill(int position, BillMonthlyBean.BillDailyBean bill) {
        if (getProxyView() != null){
            getProxyView().showLoading();
        }
       // The server is sent only the bill's id; position is kept in the closure for onBillDeleted.
       Map<String, String > params = ReportRequestBuilder.create()
               .setAction(ApiCode.DeleteBillData2Server.getNo())
               .putParam("id",bill.getId())
               .buildParams();
       SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
           @Override
           public void onNext(Object o) {
               handleResult((BaseNewResult<Map<String,String>>) o);
           }

           @Override
           public void onError(NetErrors.ApiException we) {
               we.printStackTrace();
               if (getProxyView() != null){
                   getProxyView().hideLoading();
               }
           }

           public void handleResult(BaseNewResult<Map<String,String>> result) {
               if (result.isSuccessful()){
                   if (getProxyView() != null){
                       getProxyView().hideLoading();
                       getProxyView().onBillDeleted(position);
                   }
               }
           }
       });
    }

    @Override
    public void loadInputHistory() {
        // History is a JSON array of InputHistoryBean kept in UserPrefs; an empty or missing
        // string shows nothing at all.
        String history = UserPrefs.getDefaultInstance().getInputHistory();
        if (!TextUtils.isEmpty(history)) {
            // TypeToken keeps the generic list type so Gson builds InputHistoryBean elements
            // rather than untyped maps.
            Type type = new TypeToken<List<InputHistoryBean>>() {
            }.getType();
            List<InputHistoryBean> inputHistoryList = JsonUtils.getInstance().getParser().fromJson(history, type);
            if (inputHistoryList != null && inputHistoryList.size() > 0) {
                // newest entries first
                Collections.sort(inputHistoryList, new Comparator<InputHistoryBean>() {
                    @Override
                    public int compare(InputHistoryBean newData, InputHistoryBean oldData) {
                        return compareByCreateTime(newData,oldData);
                    }

                    public int compareByCreateTime(InputHistoryBean o1, InputHistoryBean o2) {
                        // A larger createtime sorts first, so newer entries appear before older
                        // ones.
                        if (o1.getCreatetime() > o2.getCreatetime()) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                });
            }
            // Called even when parsing produced an empty list, so the view can clear its history
            // panel.
            getProxyView().showInputHistory(inputHistoryList);
        }
    }

    @Override
    public void editBudget(String yearmonth, String money) {
        if (getProxyView() != null){
            getProxyView().showLoading();
        }
        // Sends the new budget amount for the given "yearmonth" and, on success, only tells the
        // view through onBudgetEdited.
        Map<String, String > params = ReportRequestBuilder.create()
                .setAction(ApiCode.EditBudget.getNo())
                .putParam("money",money)
                .putParam("yearmonth",yearmonth)
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<Map<String,String>>) o);
            }

            @Override
            public void onError(NetErrors.ApiException we) {
                we.printStackTrace();
                if (getProxyView() != null){
                    getProxyView().hideLoading();
                }
            }

            public void handleResult(BaseNewResult<Map<String,String>> result) {
                if (result.isSuccessful()){
                    if (getProxyView() != null){
                        getProxyView().hideLoading();
                        getProxyView().onBudgetEdited();
                    }
                }
            }
        });
    }
}
