/*
 * Shows the user's travel lists page by page and lets each one be opened, checked or unchecked.
 * Tapping a row fetches its detail and opens TraveAddActivity with it under "TRAVEL_DETAIL", while
 * the add button opens the same screen with no bundle. Paging state lives in resultList: loadList
 * derives the next page from it and stops once it reports no further page. The refresh event
 * clears it and sets refreshing so the next page 1 replaces the rows instead of appending. The
 * activity registers with EventBus in setUpDatas and unregisters in onDestroy.
 */
package com.calvovo.smarttool.ui.mine.listmanager.travel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.models.BaseResultList;
import com.calvovo.library.net.models.ResultList;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.TravelListBean;
import com.calvovo.smarttool.model.TravelListDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TravelListManagerActivity extends BaseTitleActivity {
    private RecyclerView recyclerView;
    private ImageView addButton;
    private List<TravelListBean> travelLists = new ArrayList<>();
    private TravelListAdapter adapter;
    /**
     * Paging info of the last page received; null means nothing has loaded yet or a refresh is
     * pending, which makes loadList ask for page 1.
     */
    private ResultList<TravelListBean> resultList;
    /**
     * The row being toggled and its index are kept here because the updateStatus response handler
     * needs them after the request returns.
     */
    private TravelListBean selectedBean;
    /**
     * Set by a refresh event so the next successful page replaces the adapter data; it is cleared
     * only when that page has rows.
     */
    private boolean refreshing;
    private int selectedPosition;

    @Override
    protected int generateLayout() {
        return R.layout.activity_travel_list_manager;
    }

    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);
        mTitle.setText("旅行清单");
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        adapter = new TravelListAdapter(null);
        recyclerView.setAdapter(adapter);
        loadList();
    }

    @Override
    protected void setListenner() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitywithnoBundle(TraveAddActivity.class);
            }
        });

        // The adapter calls this near the end of the list; loadList either fetches the next page
        // or tells the adapter no more data exists.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadList();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                TravelListBean bean = adapter.getItem(i);
                loadDetail(bean.getId());
            }
        });

        // Any child view click toggles the list's check state: the opposite of the current
        // usercheck is sent to the server, and it is applied locally only on success.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                selectedBean = adapter.getItem(i);
                selectedPosition = i;
                updateStatus(selectedBean.getId(), "1".equals(selectedBean.getUsercheck()) ? "0" : "1");
            }
        });
    }

    @Override
    protected void setUpViews() {
        recyclerView = findViewById(R.id.recycle_list);
        addButton = findViewById(R.id.iv_add);
    }

    private void loadDetail(String id) {
        showLoadingDialog();
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        final Map<String, String> map = RequestParams.buildParams(ApiCode.TravelListDetail.getNo(), JsonUtils.getInstance().getConverter().toJson(param), null, null);
        SmartToolApplication.getLoginNetClient().fetchTravelDetail(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object model) {
                        handleResult((BaseResult<TravelListDetail>) model);
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    // A failed result or a null detail leaves the user on this screen.
                    public void handleResult(BaseResult<TravelListDetail> baseResult) {
                        hideLoadingDialog();
                        if (baseResult.isSuccessful()) {
                            TravelListDetail detail = baseResult.getResult();
                            if (detail != null) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("TRAVEL_DETAIL", detail);
                                startActivity(TraveAddActivity.class, bundle);
                            }
                        }
                    }
                });
    }

    private void updateStatus(String id, String usercheck) {
        showLoadingDialog();
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("usercheck", usercheck);
        final Map<String, String> map = RequestParams.buildParams(ApiCode.TravelListStatus.getNo(), JsonUtils.getInstance().getConverter().toJson(param), null, null);
        SmartToolApplication.getLoginNetClient().fetchMap(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object model) {
                        handleResult((BaseResult<Map<String, String>>) model);
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    public void handleResult(BaseResult<Map<String, String>> baseResult) {
                        hideLoadingDialog();
                        if (baseResult.isSuccessful()) {
                            // checked lists move to the top, unchecked ones to the end
                            if ("1".equals(selectedBean.getUsercheck())) {
                                // A list whose stored value was "1" becomes "0" and is reinserted
                                // at index 0; one with "0" becomes "1" and is appended at the end.
                                // The removal uses the index captured at click time, so the rows
                                // must not have shifted in between.
                                selectedBean.setUsercheck("1".equals(selectedBean.getUsercheck()) ? "0" : "1");
                                adapter.remove(selectedPosition);
                                adapter.addData(0, selectedBean);
                            } else {
                                selectedBean.setUsercheck("1".equals(selectedBean.getUsercheck()) ? "0" : "1");
                                adapter.remove(selectedPosition);
                                adapter.addData(adapter.getData().size(), selectedBean);
                            }

                        }
                    }
                });
    }

    private void loadList() {
        // Once a loaded page reports no next page, loadMoreEnd(true) ends load-more and hides the
        // footer instead of requesting again.
        if (resultList != null && !resultList.hasNaxt()) {
            adapter.loadMoreEnd(true);
        } else {
            // Example: after page 3 has loaded, the request asks for page 4 with a page size of
            // "10".
            int page = resultList == null ? 1 : (resultList.getPageNumber() + 1);
            final Map<String, String> map = RequestParams.buildParams(ApiCode.TravelList.getNo(), null, "10", page + "");
            SmartToolApplication.getLoginNetClient().fetchTravelList(map)
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object model) {
                            handleResult((BaseResultList<Map<String, String>, TravelListBean>) model);
                        }

                        @Override
                        public void onError(ApiException e) {
                            hideLoadingDialog();
                            ToastUtils.showShortToast(e.getMessage());
                        }

                        public void handleResult(BaseResultList<Map<String, String>, TravelListBean> baseResult) {
                            hideLoadingDialog();
                            if (baseResult.isSuccessful()) {
                                resultList = baseResult.getResultList();
                                // An empty page adds nothing and leaves refreshing as it was.
                                if (resultList.getRows() != null && resultList.getRows().size() > 0) {
                                    if (refreshing) {
                                        adapter.setNewData(resultList.getRows());
                                        refreshing = false;
                                    } else {
                                        adapter.addData(resultList.getRows());
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Subscribe
    public void refreshList(String msg) {
        // Only this message string triggers a reload; any other String event is ignored.
        if ("event_key_refresh_travel_list".equals(msg)) {
            resultList = null;
            refreshing = true;
            loadList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
