/*
 * Menu screen with two entries. The export row opens DataExportActivity and the backup row opens
 * DataBackUpActivity, each started without extras. The two TextViews are bound in setUpViews, but
 * the shown code gives them no listeners or text.
 */
package com.calvovo.smarttool.ui.mine.pullout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.mine.pullout.export.DataExportActivity;

/**
 * 数据导出与备份
 */
public class DataBackUpOrPullOutActivity extends BaseTitleActivity {

    private LinearLayout pulloutLayout;
    private TextView pushRingText;
    private LinearLayout backupLayout;
    private TextView noticeRingText;

    @Override
    protected int generateLayout() {
        return R.layout.activity_data_backup_or_pullout;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("数据导出以及备份");
    }

    @Override
    protected void setListenner() {
        pulloutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the export screen with no bundle, so DataExportActivity loads everything
                // it shows through its presenter.
                startActivitywithnoBundle(DataExportActivity.class);
            }
        });

        backupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DataBackUpActivity reads no extras and fetches its sync time itself.
                startActivitywithnoBundle(DataBackUpActivity.class);
            }
        });
    }

    @Override
    protected void setUpViews() {
        pulloutLayout = (LinearLayout) findViewById(R.id.pullout_linear);
        pushRingText = (TextView) findViewById(R.id.tv_push_ring);
        backupLayout = (LinearLayout) findViewById(R.id.backup_linear);
        noticeRingText = (TextView) findViewById(R.id.tv_notice_ring);
    }
}
