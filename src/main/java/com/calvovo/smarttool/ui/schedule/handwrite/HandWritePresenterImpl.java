/*
 * Serves the hand-write input screen: it fetches category option menus and text suggestions from
 * the network, parses text locally on a background thread, and builds fixed remark and priority
 * option lists. Each network method first unsubscribes its own earlier call held in a field, so an
 * older response of the same kind cannot arrive after a newer one. suggestText and
 * suggestTextSilently share one field and therefore cancel each other. Online suggestions go to
 * showNumberSuggestions; when suggestText fails or gets an unsuccessful result, it falls back to
 * loadLocalSuggest with needQuery false, whose parsed JSON reaches the view through showResult.
 * The remark and priority lists are built synchronously and handed straight to the view.
 */
package com.calvovo.smarttool.ui.schedule.handwrite;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.SubscriptionHolder;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.OptionMenuList;
import com.calvovo.smarttool.utils.ScheduleParser;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HandWritePresenterImpl extends BasePresenter<HandWriteContract.HandWriteView> implements HandWriteContract.HandWritePresenter {
    /**
     * Handles of in-flight requests; each is unsubscribed and then replaced by the next call of
     * its method.
     */
    private SubscriptionHolder optionMenuCall;
    private SubscriptionHolder testCall;
    private SubscriptionHolder suggestCall;
    private Subscription localSuggestCall;

    public HandWritePresenterImpl(HandWriteContract.HandWriteView proxyView) {
        super(proxyView);
    }

    @Override
    public void loadOptionMenus() {
        // Cancels an earlier menu request still running, so a stale list cannot replace a newer
        // one.
        if(optionMenuCall != null && !optionMenuCall.isUnsubscribed()) {
            optionMenuCall.unsubscribe();
        }
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.OptionMenuNewInterface.getNo())
                .buildParams();
        optionMenuCall = SmartToolApplication.getLoginNetClient().fetchOptionMenuList(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseResult<OptionMenuList>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {

            }

            public void handleResult(BaseResult<OptionMenuList> result) {
                // Only a successful result is shown, and only while a view is attached; errors are
                // ignored, so the view keeps its current menu.
                if(getProxyView() != null && result.isSuccessful()) {
                    getProxyView().showOptionMenus(result.getResult());
                }
            }
        });
    }

    @Override
    public void loadTestData() {
        if(testCall != null && !testCall.isUnsubscribed()) {
            testCall.unsubscribe();
        }
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.OptionMenuNewInterface.getNo())
                .buildParams();
        // Uses the same action code as loadOptionMenus but goes through fetchMap, and the result
        // is only logged.
        testCall = SmartToolApplication.getLoginNetClient().fetchMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseResult<Map<String, String>>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                e.printStackTrace();
            }

            public void handleResult(BaseResult<Map<String, String>> result) {
                LogUtils.Logger.print("test", "result : " + result.toString());
            }
        });
    }

    @Override
    public void suggestText(final Context context, final String text) {
        if(suggestCall != null && !suggestCall.isUnsubscribed()) {
            suggestCall.unsubscribe();
        }
        // The text is wrapped as a JSON object with the single key "text" and passed to
        // RequestParams.buildParams with the SimpleTextSuggest action.
        final HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("text", text);
        Map<String, String> params = RequestParams.buildParams(ApiCode.SimpleTextSuggest.getNo(),
                JsonUtils.getInstance().getBuilder().toJson(queryMap), null, null);
        suggestCall = SmartToolApplication.getRetryNetClient().fetchOptionMenus(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<List<OptionMenuBean>>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                // A network error falls back to the local parser; needQuery false is passed
                // through to showResult.
                loadLocalSuggest(context, text, false);
            }

            public void handleResult(BaseNewResult<List<OptionMenuBean>> result) {
                // A successful result goes to showNumberSuggestions; any other result also falls
                // back to local parsing.
                if(result.isSuccessful()) {
                    getProxyView().showNumberSuggestions(result.getData().getResult());
                } else {
                    loadLocalSuggest(context, text, false);
                }
            }
        });
    }

    @Override
    public void suggestTextSilently(Context context, String text) {
        // Shares suggestCall with suggestText, so whichever is called last cancels the other's
        // pending request.
        if(suggestCall != null && !suggestCall.isUnsubscribed()) {
            suggestCall.unsubscribe();
        }
        final HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("text", text);
        Map<String, String> params = RequestParams.buildParams(ApiCode.SimpleTextSuggest.getNo(),
                JsonUtils.getInstance().getBuilder().toJson(queryMap), null, null);
        suggestCall = SmartToolApplication.getRetryNetClient().fetchOptionMenus(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<List<OptionMenuBean>>) o);
            }

            // Failures are dropped here and no local fallback runs, unlike suggestText.
            @Override
            public void onError(NetErrors.ApiException e) {

            }

            public void handleResult(BaseNewResult<List<OptionMenuBean>> result) {
                if(result.isSuccessful()) {
                    getProxyView().showNumberSuggestions(result.getData().getResult());
                }
            }
        });
    }

    @Override
    public void loadRemarkOptions(Context context) {
        // Each entry of R.array.category_remark must contain "#": the part before it becomes both
        // value and remark, and the part after it becomes the code; an entry without "#" makes
        // arr[1] throw ArrayIndexOutOfBoundsException.
        String[] originalArray = context.getResources().getStringArray(R.array.category_remark);
        List<OptionMenuBean> remarkList = new ArrayList<>();
        for(String content : originalArray) {
            String[] arr = content.split("#");
            OptionMenuBean bean = new OptionMenuBean();
            bean.setCode(arr[1]);
            bean.setValue(arr[0]);
            bean.setRemark(arr[0]);
            bean.setSelected(false);
            remarkList.add(bean);
        }
        // Appends size % 3 empty beans: for example 8 entries leave a remainder of 2, so two
        // blanks are added, for 10 items in total.
        int yu = remarkList.size() % 3;
        //补空数据
        for (int i = 0; i < yu;i++) {
            remarkList.add(new OptionMenuBean());
        }

        // No remark is preselected.
        getProxyView().showRemarkOptions(remarkList, null);
    }

    @Override
    public void loadNumberOptions(Context context, String selectedValue) {
        Integer[] priorityKeys = TodoIconHelper.getPriorityKeys();
        OptionMenuBean selectedOption = null;
        List<OptionMenuBean> numbers = new ArrayList<>();
        for(int key : priorityKeys) {
            OptionMenuBean menuBean = new OptionMenuBean();
            menuBean.setCode(String.valueOf(key));
            menuBean.setValue(TodoIconHelper.getPriorityName(menuBean.getCode()));
            menuBean.setRemark(TodoIconHelper.getPriorityName(menuBean.getCode()));
            // selectedValue must be empty or a decimal integer string, because it is parsed with
            // Integer.parseInt for every key and a non-numeric value throws NumberFormatException;
            // the matching bean is marked selected and returned as selectedOption, which stays
            // null when no key matches.
            if(!TextUtils.isEmpty(selectedValue) && key == Integer.parseInt(selectedValue)) {
                menuBean.setSelected(true);
                selectedOption = menuBean;
            } else {
                menuBean.setSelected(false);
            }
            numbers.add(menuBean);
        }
        getProxyView().showNumberOptions(numbers, selectedOption);
    }

    @Override
    public void updateHandWrite(String title, String remark, String number, String category, String type) {

    }

    @Override
    public void loadLocalSuggest(final Context context, final String text, final boolean needQuery) {
        // The earlier parse is cancelled so an old result cannot overwrite a newer one.
        if(localSuggestCall != null && !localSuggestCall.isUnsubscribed()) {
            localSuggestCall.unsubscribe();
        }
        // Parsing runs on the io scheduler and the result is delivered on the main thread, so the
        // view is touched only on the UI thread.
        localSuggestCall = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String resultJson = ScheduleParser.parseSchedule(context, text);
                LogUtils.Logger.print("HandWrite", "resultJson : " + resultJson);
                subscriber.onNext(resultJson);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String result) {
                        // The view may have detached while parsing ran, so it is checked before
                        // delivery.
                        if(getProxyView() != null) {
                            getProxyView().showResult(result, needQuery);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors go to ErrorLoggingSubscriber and are also written to the Android
                        // log; the view receives nothing.
                        super.onError(throwable);
                        Log.e(BasePresenter.TAG, "onError: " + throwable.getMessage());
                    }
                });
    }
}
