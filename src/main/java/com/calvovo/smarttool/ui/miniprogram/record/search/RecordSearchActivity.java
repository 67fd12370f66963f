/*
 * Runs the record search screen. It shows the user's summary labels as chips and searches records
 * by keyword while the user types. It can also show one day's records when another screen returns
 * a chosen date. Keyword searches run through one reusable Runnable, posted 800 ms after the last
 * edit. The page field holds the paging position shared by the first search and by load-more.
 * selectedDay stops the watcher from firing a keyword search when the date text is written into
 * the search box. Tapping a label opens LabelSearchActivity, and tapping a record opens a web
 * view, the add screen or the detail screen.
 */
package com.calvovo.smarttool.ui.miniprogram.record.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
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
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.RecordOutBean;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.miniprogram.record.RecordSummaryAdapter;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.RecordAddActivity;
import com.calvovo.smarttool.ui.miniprogram.record.recorddetail.RecordAddDetailActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

public class RecordSearchActivity extends BaseTitleActivity {

    /**
     * Sent as the string "10" in each keyword search request.
     */
    private final static int PAGE_SIZE = 10;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView cancelButton;
    private LinearLayout labelContainer;
    private FlowLayout labelFlow;
    private TextView dayText;
    private RecyclerView resultList;
    /**
     * Created on first use and then reused, so removeCallbacks can cancel the one pending search.
     */
    private KeywordSearchTask searchTask;

    /**
     * Last date returned to this screen. The text watcher compares the input with it so that
     * showing the date does not also start a keyword search.
     */
    private String selectedDay;
    /**
     * Last keyword-search page, or null. It is reset to null for each new keyword so that the next
     * request asks for page 1.
     */
    private ResultList<RecordBean> page;
    private RecordSummaryAdapter recordAdapter;
    private MyLabelBean label;

    @Override
    protected int generateLayout() {
        return R.layout.activity_record_search;
    }

    @Override
    protected void setUpDatas() {
        resultList.setLayoutManager(new LinearLayoutManager(context));
        recordAdapter = new RecordSummaryAdapter(null,this);
        resultList.setAdapter(recordAdapter);
        loadLabels();
        showKeyboard(searchInput);
    }

    @Override
    protected void setListenner() {
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordBean bean = recordAdapter.getItem(position);
                if (bean.isFake()) {
                    if ("year".equals(bean.getSummarytype())) {
                        Intent summary = new Intent(RecordSearchActivity.this.context,LoadUrlActivity.class);
                        summary.putExtra("url",bean.getContent());
                        summary.putExtra("title",bean.getRemark());
                        startActivity(summary);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("record_bean", bean);
                        startActivity(RecordAddActivity.class, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("record_bean", bean);
                    startActivity(RecordAddDetailActivity.class, bundle);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                if (searchTask == null) {
                    searchTask = new KeywordSearchTask();
                }
                // Drops any search that is still waiting, so only the last edit searches. Typing
                // "a" then "b" quickly posts a search for "a", cancels it, and searches "ab" 800
                // ms after the "b".
                mUiHandler.removeCallbacks(searchTask);
                clearButton.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);
                if (keyword.length() > 0) {
                    // Text equal to the chosen day came from onActivityResult, not from typing, so
                    // no keyword search is scheduled.
                    if (selectedDay == null || !selectedDay.equals(keyword)) {
                        page = null;
                        searchTask.setKeyword(keyword);
                        // search only after typing pauses
                        mUiHandler.postDelayed(searchTask, 800);
                    }
                } else {
                    // Clearing the text brings back the label chips and hides and empties the
                    // result list.
                    labelContainer.setVisibility(View.VISIBLE);
                    recordAdapter.setNewData(new ArrayList<>());
                    resultList.setVisibility(View.GONE);
                }
            }
        });
        recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more fetches the next page only while there is a keyword. The reset flag is
                // false, so rows are appended.
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    searchRecords(searchInput.getText().toString(),label != null?label.getId():"",false);
                }
            }
        },resultList);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text goes through the watcher's empty branch, which restores
                    // the label view.
                    searchInput.setText("");

                }
            });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(searchInput);
                context.finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        HideKeyboard(searchInput);
        context.finish();
    }

    @Override
    protected void setUpViews() {
        searchInput = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.et_clear);
        cancelButton = findViewById(R.id.et_cancel);
        labelContainer = findViewById(R.id.search_label_linear);
        labelFlow = findViewById(R.id.flow_type);
        dayText = findViewById(R.id.tv_rili);
        resultList = findViewById(R.id.search_result);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 is handled here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String select_time = data.getStringExtra("select_time");
            if (!TextUtils.isEmpty(select_time)) {
                selectedDay = select_time;
                // selectedDay is set before setText, so the watcher sees the same text and skips
                // the keyword search.
                queryRecordsByDay(select_time,true,null);
                searchInput.setText(select_time);
                // Moves the cursor to the end of the date text.
                searchInput.setSelection(searchInput.getText().toString().length());
            }
        }
    }


    private void loadLabels() {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        // Asks only for labels of type "summary".
        map.put("type", "summary");
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetMyLabel.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().fetchMyLabelList(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleLabels((BaseNewResult<MyLabelBean.MyLabelList>) o);
            }

            @Override
            public void onError(NetErrors.ApiException exception) {
                hideLoadingDialog();
                ToastUtils.showShortToast(exception.getMessage());
            }

            public void handleLabels(BaseNewResult<MyLabelBean.MyLabelList> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    if (result != null && result.getData() != null) {
                        MyLabelBean.MyLabelList labelList = result.getData().getResult();
                        if (labelList != null) {
                            List<MyLabelBean> labels = labelList.getTagrecordlist();
                            // With no labels, the chip area stays empty and no message is shown.
                            if (labels != null && labels.size() > 0) {
                                showLabels(labels);
                            }
                        }
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }
        });
    }



    class KeywordSearchTask implements Runnable {
        String keyword = "";

        @Override
        public void run() {
            // A typed search always starts fresh (reset true) and is tracked as a click event
            // after the request is sent.
            searchRecords(keyword,label != null? label.getId() : "",true);
            BehaviorTracker.trackClick(RecordSearchActivity.this.context,
                    "applets_diary_search_input_bt","输入关键字搜索");
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

    }




    /**
     * Requests one page of keyword matches. When reset is true the list is replaced; otherwise the
     * rows are appended for load-more.
     */
    private void searchRecords(String keyword,String labelId,boolean reset) {
        if (page != null &&  !page.hasNaxt()) {
            recordAdapter.loadMoreEnd(true);
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("keyword",keyword);
        params.put("tagid",labelId);
        params.put("pageSize",PAGE_SIZE+"");
        // After a new keyword, page is null, so page 1 is sent. After page 1 has arrived,
        // load-more sends 2.
        params.put("pageNumber",""+(page != null?page.getPageNumber()+1:1));
        Map<String,String> uriParams = RequestParams.
                buildParams(ApiCode.LabelSearchByKey.getNo(),JsonUtils.getInstance().getGson().toJson(params),null,null);
        SmartToolApplication.getLoginNetClient().fetchRecordPage(uriParams).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleRecords((BaseNewResult<BaseResultList<String, RecordBean>>) o);
            }

            @Override
            public void onError(NetErrors.ApiException exception) {

                // Keyword searches show no loading dialog, so an error only shows a toast.
                ToastUtils.showShortToast(exception.getMessage());
            }

            public void handleRecords(BaseNewResult<BaseResultList<String,RecordBean>> result) {
                if (result.isSuccessful()) {
                    if (result != null && result.getData() != null && result.getData().getResult() != null) {
                        RecordSearchActivity.this.page = result.getData().getResult().getPage();
                        // Only a page with rows changes the screen: the labels are hidden and the
                        // list is shown. An empty result leaves the current view as it was.
                        if (RecordSearchActivity.this.page.getRows() != null && RecordSearchActivity.this.page.getRows().size() > 0) {
                            labelContainer.setVisibility(View.GONE);
                            resultList.setVisibility(View.VISIBLE);
                            if (reset) {
                                if (RecordSearchActivity.this.page.getRows() == null || RecordSearchActivity.this.page.getRows().size() == 0) {
                                    recordAdapter.setEmptyView(LayoutInflater.from(RecordSearchActivity.this.context).inflate(R.layout.empty_layout_record_serach,null));
                                }
                                recordAdapter.setNewData(RecordSearchActivity.this.page.getRows());
                            } else {
                                if (RecordSearchActivity.this.page.getRows().size() == 0) {
                                    recordAdapter.loadMoreEnd();
                                } else {
                                    recordAdapter.addData((Collection) RecordSearchActivity.this.page.getRows());
                                }
                            }

                        }
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 根据日期查询对应的记录
     * @param day 日期
     * @param reset 是否需要重置数据
     * @param page 加载更多需要
     */
    public void queryRecordsByDay(String day,boolean reset,ResultList<RecordBean> page){
        showLoadingDialog();
        // Uses the page argument, not the field of the same name. A null argument gives page
        // number 0, so page 1 is requested.
        int pageNumber = page == null?0:page.getPageNumber();
        HashMap<String, String> params = new HashMap<>();
        params.put("day",day);
        Map<String, String> uriParams = RequestParams.buildParams(
                ApiCode.QueryRecordByDay.getNo(), JsonUtils.getInstance().getGson().toJson(params),
                "100",   pageNumber+1 + "");
        SmartToolApplication.getLoginNetClient().fetchRecordOut(uriParams).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleDayRecords((BaseNewResult<RecordOutBean>) o);
            }

            @Override
            public void onError(NetErrors.ApiException exception) {
                hideLoadingDialog();
                ToastUtils.showShortToast(exception.getMessage());
            }

            public void handleDayRecords(BaseNewResult<RecordOutBean> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    labelContainer.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    if (reset) {
                        // Day results replace the list when reset is true and are appended
                        // otherwise.
                        recordAdapter.setNewData(result.getData().getResult().getDailyrecordlist());
                    } else {
                        recordAdapter.addData((Collection) result.getData().getResult().getDailyrecordlist());
                    }

                }
            }

        });
    }

    /**
     * Adds one chip per label to the flow layout. Chips are only added, never cleared, and
     * loadLabels is the only caller.
     */
    private void showLabels(List<MyLabelBean> labels) {
        if (labels == null || labels.size() == 0) {
            return;
        }
        for (final MyLabelBean myLabel : labels) {
            FrameLayout flayout = (FrameLayout) getLayoutInflater().inflate(R.layout.item_add_label,  null);
            TextView tv = (TextView) flayout.findViewById(R.id.tv_rili);
            tv.setText(myLabel.getTagname());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped label's name with the tracking event before opening the
                    // label's record list.
                    BehaviorTracker.trackClickWithPosition(RecordSearchActivity.this.context,
                            "applets_diary_search_day_bt","标签搜索",myLabel.getTagname());
                    Bundle bundle = new Bundle();
                    // LabelSearchActivity reads the label back from this "MY_LABEL" extra.
                    bundle.putSerializable("MY_LABEL", myLabel);
                    startActivity(LabelSearchActivity.class, bundle);
                }
            });
            labelFlow.addView(flayout);
        }
    }
}
