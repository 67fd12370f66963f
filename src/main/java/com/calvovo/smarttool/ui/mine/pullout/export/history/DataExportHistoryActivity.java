/*
 * Shows the list of past data exports and opens a detail dialog for any tapped entry. Views and
 * the adapter are built in setUpViews, so setListenner, which attaches the click handler to that
 * adapter, relies on setUpViews having run first. setUpDatas starts one network request through
 * ApiSubscriber. On a successful reply the adapter's list is replaced in place and redrawn. A
 * loading dialog covers the request and is hidden on both the success and the error path.
 */
package com.calvovo.smarttool.ui.mine.pullout.export.history;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.ExportHistoryBean;

import java.util.Map;

/**
 * 资料导出记录
 */
public class DataExportHistoryActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;

    private ExportHistoryAdapter adapter;

    @Override
    protected void setUpViews() {
        mTitle.setText("历史导出记录");

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no initial data the adapter begins with an empty list of its own, which
        // handleResult later clears and refills in place.
        adapter = new ExportHistoryAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        // The empty layout is shown whenever the adapter's list has no rows, so a failed or empty
        // load still shows a placeholder.
        adapter.setEmptyView(R.layout.layout_export_history_empty);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setUpDatas() {
        loadExportHistory();
    }

    @Override
    protected void setListenner() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position indexes the same list the adapter draws, so the bean passed
                // on matches the row that was touched.
                showExportDetail(DataExportHistoryActivity.this.adapter.getData().get(position));
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_backup_export_history;
    }

    private void showExportDetail(ExportHistoryBean bean) {
        new ExportHistoryDetailDialog.DetailDialogBuilder(this)
                .setTitle("查看导出详情")
                .setBean(bean)
                .build().show();
    }

    /**
     * 获取历史导出记录
     */
    private void loadExportHistory() {
        showLoadingDialog();
        // The request parameters carry only the action number of the export-history call, so the
        // server knows which data to return.
        Map<String, String> map = ReportRequestBuilder.create().setAction(ApiCode.BackupExportHistory.getNo()).buildParams();
        SmartToolApplication.getLoginNetClient().pullBaseData(map).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                // The reply is cast to BaseNewResult; handleResult below narrows it further to
                // BasePullData.
                handleResult((BaseNewResult) result);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                DataExportHistoryActivity.this.hideLoadingDialog();
                ToastUtils.showShortToastIfContextSet(e.getMessage());
            }

            // The loading dialog is hidden first, so it closes even when the reply is unusable and
            // the list stays as it was.
            public void handleResult(BaseNewResult<BasePullData> result) {
                DataExportHistoryActivity.this.hideLoadingDialog();
                // Each link of the reply chain is checked for null before the nested export list
                // is read.
                if (result != null && result.isSuccessful() && result.getData() != null
                        && result.getData().getResult() != null) {
                    // Clearing and refilling the adapter's own list keeps the instance the adapter
                    // holds, so notifyDataSetChanged sees the new rows.
                    adapter.getData().clear();
                    adapter.getData().addAll(result.getData().getResult().getExporthistorylist());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


}
