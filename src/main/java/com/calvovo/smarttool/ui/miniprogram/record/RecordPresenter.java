/*
 * Drives the record screen and slides a summary panel open or shut. Each load method puts its
 * arguments in a small map and serializes it with Gson. It wraps that JSON with
 * RequestParams.buildParams and an ApiCode number, then sends it through the login network client.
 * A successful BaseNewResult goes to the matching View2 callback, and the inherited view is
 * null-checked first. Failure handling differs per method: some show a toast and some drop the
 * result quietly. toggleSummaryPanel animates the list's top margin so the list uncovers or covers
 * the panel, then reports the final state to a listener.
 */
package com.calvovo.smarttool.ui.miniprogram.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.net.models.BaseResultList;
import com.calvovo.library.net.models.ResultList;
import com.calvovo.library.practicalrecyclerview.PracticalRecyclerView;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.RecordOutBean;
import com.calvovo.smarttool.widght.ViewWrapper;
import com.necer.ncalendar.calendar.NCalendar;
import com.necer.ncalendar.model.festival.FestivalBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordPresenter extends BasePresenter<RecordContract.View2> implements RecordContract.Presenter {

    public RecordPresenter(RecordContract.View2 view) {
        super(view);
    }


    /**
     * 打开或关闭月总结或者列表展开布局（包含动画）
     *
     * @param flTop   月总结或者列表展开布局
     * @param flBtm   日期list
     * @param show    是否显示
     * @param monthLv 展开状态回调
     */
    public void toggleSummaryPanel(final LinearLayout flTop, final PracticalRecyclerView flBtm, final boolean show, final NCalendar.OnCalendarStateChangedListener monthLv) {
        // end is the target top margin of the list: the panel height when showing, so the list
        // sits below it, and 0 when hiding. Example: a 240px panel opening animates the margin
        // 0→240, and closing animates 240→0.
        int end = show ? flTop.getHeight() : 0;
        // ObjectAnimator finds the marginTop property on the ViewWrapper by name and sets it on
        // every frame, which moves the list.
        ObjectAnimator valueAnimator = ObjectAnimator.ofInt(new ViewWrapper(flBtm),
                "marginTop", show ? 0 : flTop.getHeight(),
                end);

        valueAnimator.setDuration(300);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel is made visible before the list starts moving down, so the panel is
                // already showing in the gap as it opens.
                if (show) {
                    flTop.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding waits until the end so the panel stays visible while the list slides over
                // it. INVISIBLE keeps the panel's laid-out height, and later openings read it
                // through getHeight.
                if (!show) {
                    flTop.setVisibility(View.INVISIBLE);
                }
                // The listener receives true when the panel ends visible, and the list is disabled
                // while the panel shows. With a null listener both steps are skipped, so the
                // list's enabled state stays as it was.
                if (monthLv != null) {
                    monthLv.onCalendarStateChanged(flTop.getVisibility() == View.VISIBLE);
                    flBtm.setEnabled(!(flTop.getVisibility() == View.VISIBLE));
                }
            }
        });
        valueAnimator.start();


    }

    @Override
    public void loadRecordList(ResultList<RecordBean> resultList, PracticalRecyclerView recyclerView) {
        // A previous page that reports no next page ends paging: only the loading indicator is
        // hidden, and no request is sent.
        if (resultList != null && !resultList.hasNaxt()) {
            if (view != null) {
                view.hideLoading();
            }
        } else {
            // A null resultList means the first load, so page 1 is requested. Otherwise the next
            // page is requested: after page 2 comes page 3.
            int pageNumber = 1;
            if (resultList != null) {
                pageNumber = resultList.getPageNumber() + 1;
            }
            Map<String, String> params = new HashMap<>();
            // Both values go out as strings inside the JSON payload, with a fixed page size of 10.
            params.put("pageSize", "10");
            params.put("pageNumber", pageNumber + "");
            String bizJson = JsonUtils.getInstance().getGson().toJson(params);
            // The JSON holds pageSize and pageNumber and is wrapped under the DaySummaryListNew
            // code.
            Map<String, String> postParams = RequestParams.buildParams(ApiCode.DaySummaryListNew.getNo(), bizJson, null, null);
            SmartToolApplication.getLoginNetClient()
                    .fetchRecordPage(postParams)
                    .subscribe(new ApiSubscriber<BaseNewResult<BaseResultList<String, RecordBean>>>() {


                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onNext(BaseNewResult<BaseResultList<String, RecordBean>> resultBaseNewResult) {
                    handleResult(resultBaseNewResult);
                }

                // Successful pages go to showDaySummaryList. Otherwise the server message is shown
                // as a toast, even when the view is null.
                private void handleResult(BaseNewResult<BaseResultList<String, RecordBean>> result) {
                    if (result.isSuccessful()) {
                        if (view != null) {
                            view.showDaySummaryList(result);
                        }
                    } else {
                        ToastUtils.showShortToast(result.getMsg());
                    }
                }
            });
        }
    }


    @Override
    public void loadRecordsByMonth(String month) {
        HashMap<String, String> params = new HashMap<>();
        // The payload is {"month": month}; no check is made here on the month's format.
        params.put("month", month);

        String bizJson = JsonUtils.getInstance().getGson().toJson(params);
        Map<String, String> postParams = RequestParams.buildParams(ApiCode.QueryRecordByMonth.getNo(), bizJson, null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchRecordOut(postParams)
                .subscribe(new ApiSubscriber<BaseNewResult<RecordOutBean>>() {


            @Override
            public void onError(ApiException e) {
                // Transport and API errors are shown as a toast with the exception message.
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(BaseNewResult<RecordOutBean> resultBaseNewResult) {
                handleResult(resultBaseNewResult);
            }

            // Unlike the festival and day-search loads, an unsuccessful result here is shown as a
            // toast with the server message.
            private void handleResult(BaseNewResult<RecordOutBean> result) {
                if (result.isSuccessful()) {
                    if (view != null) {
                        view.showMonthSummary(result);
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }
        });

    }

    @Override
    public void loadFestivalsByMonth(String month) {
        HashMap<String, String> params = new HashMap<>();
        params.put("month", month);
        String bizJson = JsonUtils.getInstance().getGson().toJson(params);
        // The same month payload as loadRecordsByMonth, but sent under the
        // QueryCaldendarDataByMonth code.
        Map<String, String> postParams = RequestParams.buildParams(ApiCode.QueryCaldendarDataByMonth.getNo(), bizJson, null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchFestival(postParams)
                .subscribe(new ApiSubscriber<BaseNewResult<FestivalBean>>() {


            @Override
            public void onError(ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(BaseNewResult<FestivalBean> resultBaseNewResult) {
                handleResult(resultBaseNewResult);
            }

            // Only a successful result with a live view reaches showFestivals. Every other case is
            // dropped without a toast.
            private void handleResult(BaseNewResult<FestivalBean> result) {
                if (view != null) {
                    if (result.isSuccessful()) {
                        view.showFestivals(result);
                    }
                }


            }
        });
    }

    @Override
    public void loadDaySearch(String month) {
        HashMap<String, String> params = new HashMap<>();
        params.put("day", month);

        String bizJson = JsonUtils.getInstance().getGson().toJson(params);
        Map<String, String> postParams = RequestParams.buildParams(ApiCode.DaySummaryDaySearchNew.getNo(), bizJson, null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchRecords(postParams)
                .subscribe(new ApiSubscriber<BaseNewResult<List<RecordBean>>>() {


            @Override
            public void onError(ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(BaseNewResult<List<RecordBean>> resultBaseNewResult) {
                handleResult(resultBaseNewResult);
            }

            // Unsuccessful results are dropped without a message. Only errors that reach onError
            // produce a toast.
            private void handleResult(BaseNewResult<List<RecordBean>> result) {
                if (result.isSuccessful()) {
                    if (view != null) {
                        view.showDaySearchResult(result);
                    }
                }


            }
        });
    }
}
