/*
 * Lists Dailysoup entries in a two-column grid, ten per page, with full-width year dividers
 * between entries from different years. loadFirstPage requests page 1 and replaces the adapter
 * data, while the load-more listener requests the page after pageResult's and appends. Dividers
 * are extra Dailysoup objects of item type 0, built by comparing each entry with the one before
 * it. Tapping a type 1 entry opens DailysoupDetailActivity, and the EventBus string that screen
 * posts after a save clears this list and reloads page 1.
 */
package com.calvovo.smarttool.ui.timehepler.dailysoup;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.models.BaseResultList;
import com.calvovo.library.net.models.ResultList;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.Dailysoup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DailysoupListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private DailysoupAdapter dailysoupAdapter;
    /**
     * Page descriptor from the latest successful response; load-more reads its page number and
     * total, so it is set only after a successful load.
     */
    private ResultList<Dailysoup> pageResult;
    /**
     * Rebuilt on each response to hold that page's entries with dividers inserted.
     */
    private ArrayList<Dailysoup> dailysoupList;
    private ImageView backButton;
    private LinearLayout parentLayout;

    @Override
    protected void setUpViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backButton = (ImageView) findViewById(R.id.iv_back);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
    }

    @Override
    protected void setUpDatas() {
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        dailysoupAdapter = new DailysoupAdapter(new ArrayList<Dailysoup>());
        // With span count 2, a divider (type 0) takes both columns of its row while a content
        // entry (type 1) or any other type takes one, so content shows two per row.
        dailysoupAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                int type = dailysoupAdapter.getData().get(position).getItemType();
                // 0: year divider spanning the full row, 1: content item
                switch (type) {
                    case 0:
                        return gridLayoutManager.getSpanCount();
                    case 1:
                        return 1;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setAdapter(dailysoupAdapter);
        dailysoupAdapter.bindToRecyclerView(recyclerView);
        View emptyLayout = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_recycle_empty, recyclerView, false);
        dailysoupAdapter.setEmptyView(emptyLayout);

        // Only content entries react to taps and dividers are ignored; the model goes under
        // "dailysoup_model", the key DailysoupDetailActivity reads.
        dailysoupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                List list = dailysoupAdapter.getData();
                if (1 == ((Dailysoup) list.get(position)).getItemType()) {
                    Dailysoup dailysoup = (Dailysoup) list.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dailysoup_model", dailysoup);
                    startActivity(DailysoupDetailActivity.class, bundle);
                }
            }
        });

        // The background is set to _f7f8fb here and switched to white once the first page's
        // response arrives.
        parentLayout.setBackgroundColor(getResources().getColor(R.color._f7f8fb));
        loadFirstPage();
    }

    @Override
    protected void setListenner() {
        // Registered here and unregistered in onDestroy so update receives the refresh string.
        EventBus.getDefault().register(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dailysoupAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page after pageResult's page number with the same size of 10, sent
                // as a JSON string through RequestParams.
                Map<String, String> params = new HashMap<>();
                params.put("pageSize", "10");
                params.put("pageNumber", (pageResult.getPageNumber() + 1) + "");

                Map<String, String> params2 = RequestParams.buildParams(
                        ApiCode.DailysoupList.getNo(),
                        JsonUtils.getInstance().getConverter().toJson(params),
                        null,
                        null
                );
                SmartToolApplication.getLoginNetClient()
                        .fetchDailySoupList(params2)
                        .subscribe(new ApiSubscriber<BaseNewResult<BaseResultList<String, Dailysoup>>>() {
                            @Override
                            public void onNext(BaseNewResult<BaseResultList<String, Dailysoup>> baseNewResult) {
                                hideLoadingDialog();
                                if (baseNewResult.isSuccessful()) {
                                    BaseResultList<String, Dailysoup> baseResultList = baseNewResult.getData().getResult();
                                    pageResult = baseResultList.getPage();

                                    // The first new row is compared with the last item already in
                                    // the adapter and later rows with the row before them on this
                                    // page, so a divider appears wherever the year changes,
                                    // whether between pages or within one.
                                    dailysoupList = new ArrayList<>();
                                    for (Dailysoup dailysoup : pageResult.getRows()) {
                                        Dailysoup yearDivider;
                                        if (dailysoupList.size() == 0) {
                                            Dailysoup lastItem = dailysoupAdapter.getData().get(dailysoupAdapter.getData().size() - 1);
                                            yearDivider = createYearDivider(lastItem, dailysoup);
                                        } else {
                                            Dailysoup lastItem = dailysoupList.get(dailysoupList.size() - 1);
                                            yearDivider = createYearDivider(lastItem, dailysoup);
                                        }
                                        if (yearDivider != null) {
                                            dailysoupList.add(yearDivider);
                                        }
                                        dailysoupList.add(dailysoup);
                                    }

                                    dailysoupAdapter.getData().addAll(dailysoupList);
                                    dailysoupAdapter.notifyDataSetChanged();

                                    // The adapter count here includes divider items; once it
                                    // reaches pageResult's total, load-more is detached and
                                    // disabled, otherwise the footer is reset for the next
                                    // request.
                                    if (dailysoupAdapter.getData().size() >= pageResult.getTotal()) {
                                        dailysoupAdapter.setOnLoadMoreListener(null, recyclerView);
                                        dailysoupAdapter.setEnableLoadMore(false);
                                    } else {
                                        dailysoupAdapter.loadMoreComplete();
                                    }
                                } else {
                                    ToastUtils.showShortToast(baseNewResult.getMsg());
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                hideLoadingDialog();
                                ToastUtils.showShortToast(e.getMessage());
                                // Ends the load-more state after a failure so another request can
                                // be triggered.
                                dailysoupAdapter.loadMoreComplete();
                            }
                        });
            }
        }, recyclerView);
    }


    @Override
    protected int generateLayout() {
        return R.layout.activity_dailysoup_list;
    }


    /**
     * Shows the loading dialog, requests page 1 with size 10, and replaces the adapter contents
     * with the response.
     */
    private void loadFirstPage() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", 10 + "");
        params.put("pageNumber", 1 + "");
        Map<String, String> params2 = RequestParams.buildParams(
                ApiCode.DailysoupList.getNo(),
                JsonUtils.getInstance().getConverter().toJson(params),
                null,
                null
        );
        SmartToolApplication.getLoginNetClient()
                .fetchDailySoupList(params2)
                .subscribe(new ApiSubscriber<BaseNewResult<BaseResultList<String, Dailysoup>>>() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult<BaseResultList<String, Dailysoup>> baseNewResult) {
                        hideLoadingDialog();
                        if (baseNewResult.isSuccessful()) {
                            dailysoupList = new ArrayList<>();

                            if (baseNewResult != null && baseNewResult.getData() != null && baseNewResult.getData().getResult() != null) {
                                BaseResultList<String, Dailysoup> baseResultList = baseNewResult.getData().getResult();
                                pageResult = baseResultList.getPage();

                                // The first row always gets a divider, so the list opens with a
                                // year header, and each later row gets one only when its year
                                // differs from the row before; rows from years A, A, B give
                                // divider A, row, row, divider B, row.
                                for (Dailysoup dailysoup : pageResult.getRows()) {
                                    Dailysoup yearDivider = null;
                                    if (dailysoupList.size() == 0) {
                                        yearDivider = new Dailysoup(0);
                                        yearDivider.setPushtime(dailysoup.getPushtime());
                                        yearDivider.setYearcount(dailysoup.getYearcount());
                                    } else {
                                        Dailysoup lastItem = dailysoupList.get(dailysoupList.size() - 1);
                                        yearDivider = createYearDivider(lastItem, dailysoup);
                                    }

                                    if (yearDivider != null) {
                                        dailysoupList.add(yearDivider);
                                    }

                                    dailysoupList.add(dailysoup);
                                }

                                // setNewData replaces the adapter list, so an empty page leaves it
                                // empty and the empty view shows.
                                dailysoupAdapter.setNewData(dailysoupList);
                            }
                        } else {
                            ToastUtils.showShortToast(baseNewResult.getMsg());
                        }
                        parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                });
    }

    /**
     * Returns a type 0 item carrying current's pushtime and yearcount when last and current fall
     * in different calendar years by Joda DateTime, otherwise null. Dividers also carry a
     * pushtime, so a divider passed as last compares the same way.
     */
    private Dailysoup createYearDivider(Dailysoup last, Dailysoup current) {
        Dailysoup yearDivider = null;
        DateTime lastCalendarDay = new DateTime(last.getPushtime());
        DateTime currentCalendarDay = new DateTime(current.getPushtime());
        int lastYear = lastCalendarDay.getYear();
        int currentYear = currentCalendarDay.getYear();
        if (lastYear != currentYear) {
            yearDivider = new Dailysoup(0);
            yearDivider.setPushtime(current.getPushtime());
            yearDivider.setYearcount(current.getYearcount());
        }
        return yearDivider;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives EventBus String events on the posting thread; the refresh key empties the adapter
     * and reloads page 1, so edits saved on the detail screen show up here.
     */
    @Subscribe
    public void update(String from) {
        if ("EVENT_KEY_REFRESH_DAILYSOUP".equals(from)) {
            dailysoupAdapter.getData().clear();
            loadFirstPage();
        }
    }
}
