/*
 * Shows the records that carry one label and loads them ten at a time from the server. setUpViews
 * must run before setUpDatas, because setUpDatas hands the adapter to the list view that
 * setUpViews looks up. setUpDatas reads the label from the intent extras and asks for the first
 * page. The load-more listener then asks for later pages, using the last page received
 * (recordPage) to pick the next page number. A tap on a record opens a web page, the add screen or
 * the detail screen, depending on the record's flags.
 */
package com.calvovo.smarttool.ui.miniprogram.record.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.models.BaseResultList;
import com.calvovo.library.net.models.ResultList;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.practicalrecyclerview.ItemType;
import com.calvovo.library.practicalrecyclerview.PracticalRecyclerView;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.miniprogram.record.RecordSummaryAdapter;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.RecordAddActivity;
import com.calvovo.smarttool.ui.miniprogram.record.recorddetail.RecordAddDetailActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LabelSearchActivity extends BaseTitleActivity implements AbstractViewHolder.OnItemClickListener {

    private PracticalRecyclerView recyclerView;
    private RecordSummaryAdapter adapter;
    /**
     * Last page received from the server, or null before the first reply. Its page number plus one
     * is the next page to request, and its hasNaxt flag ends paging.
     */
    private ResultList<RecordBean> recordPage;

    /**
     * Label whose records are listed. It is set only when the intent carries extras and is reused
     * by every load-more call.
     */
    private MyLabelBean label;

    @Override
    protected int generateLayout() {
        return R.layout.activity_label_search;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("标签搜索");
        // The adapter starts with no data; pages are appended to it as they arrive.
        adapter = new RecordSummaryAdapter(null,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Shown by the adapter whenever it holds no items, for example when the label has no
        // records.
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.empty_layout_record_serach,null));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read from the "MY_LABEL" extra, which RecordSearchActivity fills when a label chip
            // is tapped.
            label = (MyLabelBean)bundle.getSerializable("MY_LABEL");
            showLoadingDialog();
            loadRecords(label);
            // Replaces the fixed title set above with the label's own name.
            mTitle.setText(label.getTagname());

        }
    }

    @Override
    protected void setListenner() {
        recyclerView.setLoadMoreListener(new PracticalRecyclerView.OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                loadRecords(label);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordBean bean = LabelSearchActivity.this.adapter.getItem(position);
                // Fake records with summary type "year" open in a web view, with the content as
                // the URL and the remark as the title. Other fake records go to the add screen,
                // and real records go to the detail screen.
                if (bean.isFake()) {
                    if ("year".equals(bean.getSummarytype())) {
                        Intent summary = new Intent(LabelSearchActivity.this.context,LoadUrlActivity.class);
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
    }

    @Override
    protected void setUpViews() {
        recyclerView = (PracticalRecyclerView)findViewById(R.id.list_recycleview);
    }

    /**
     * Requests the next page for the label, or ends load-more at once when the last page says
     * there is no next one.
     */
    private void loadRecords(MyLabelBean label) {
        if (recordPage != null && !recordPage.hasNaxt()) {
            adapter.loadMoreEnd(true);
            return;
        }
        Map<String,String> params = new HashMap<>();
        // The request carries either the id or the link type, never both. A label with an empty
        // link type is looked up by id; otherwise the link type is sent instead.
        if (TextUtils.isEmpty(label.getLinktype())){
            params.put("id",label.getId());
        }else {
            params.put("linktype",label.getLinktype());
        }
        if (!TextUtils.isEmpty(label.getSummarytype())) {
            params.put("summarytype",label.getSummarytype());

        }
        params.put("pageSize","10");
        // No page yet gives page 1. After page 2 has arrived, this sends 3.
        params.put("pageNumber",""+(recordPage != null?recordPage.getPageNumber()+1:1));
        Map<String,String> uriParams = RequestParams.
                buildParams(ApiCode.SearchRecordByLabel.getNo(),JsonUtils.getInstance().getGson().toJson(params),null,null);
        SmartToolApplication.getLoginNetClient().fetchRecordPage(uriParams).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleRecords((BaseNewResult<BaseResultList<String, RecordBean>>) o);
            }

            @Override
            public void onError(NetErrors.ApiException exception) {
                hideLoadingDialog();
                ToastUtils.showShortToast(exception.getMessage());
            }

            public void handleRecords(BaseNewResult<BaseResultList<String,RecordBean>> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    if (result != null && result.getData() != null && result.getData().getResult() != null) {
                        // Stores the new page so the next call counts on from it.
                        LabelSearchActivity.this.recordPage = result.getData().getResult().getPage();
                        // Rows are appended, so earlier pages stay in the list.
                        adapter.addData((Collection) LabelSearchActivity.this.recordPage.getRows());
                        // An empty page stops further load-more requests.
                        if (LabelSearchActivity.this.recordPage.getRows().size() == 0) {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Routes a tap from the list's own click interface like the adapter listener does, but without
     * the web view branch for "year" summaries.
     */
    @Override
    public void onItemClick(View view, int position, ItemType holder) {
        RecordBean bean = adapter.getItem(position);
        if (bean.isFake()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("record_bean", bean);
            startActivity(RecordAddActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("record_bean", bean);
            startActivity(RecordAddDetailActivity.class, bundle);
        }
    }
}
