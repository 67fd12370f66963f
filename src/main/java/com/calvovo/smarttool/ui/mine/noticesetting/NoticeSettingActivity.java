/*
 * Shows the reminder settings screen and two entries that open the default ahead-time screen and
 * the notice type screen. The ring status text starts from whether a default ahead-type code is
 * stored in UserPrefs. The ahead-time screen is opened for a result, and when it returns RESULT_OK
 * with an OptionMenuBean, the status text is updated from that bean's code: "n" means off and any
 * other code means on. This lets the screen reflect the new choice without reading the preferences
 * again.
 */
package com.calvovo.smarttool.ui.mine.noticesetting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.StringUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.mine.noticesetting.defaultremind.DefaultAheadTimeActivity;
import com.calvovo.smarttool.ui.mine.noticesetting.noticetype.NoticeTypeActivity;

public class NoticeSettingActivity extends BaseTitleActivity {
    /**
     * Request code used to open DefaultAheadTimeActivity and matched again in onActivityResult.
     */
    private final int requestCode = 101;
    private LinearLayout ringLayout;
    private TextView pushRingStatusText;
    private TextView noticeDetailText;

    private LinearLayout programLayout;
    private TextView ringNoticeText;

    @Override
    protected int generateLayout() {
        return R.layout.activity_notice_setting;
    }

    @Override
    protected void setUpViews() {
        ringLayout = (LinearLayout) findViewById(R.id.ring_linear);
        pushRingStatusText = (TextView) findViewById(R.id.tv_push_ring);
        noticeDetailText = (TextView) findViewById(R.id.tv_notice_detail);
        programLayout = (LinearLayout) findViewById(R.id.program_linear);
        ringNoticeText = (TextView) findViewById(R.id.tv_notice_ring);

    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("提醒定制");
        // Any non-empty stored code counts as on; an empty or missing code counts as off.
        if (StringUtils.isNotEmpty(UserPrefs.getDefaultInstance().getAheadTypeCode())) {
            pushRingStatusText.setText("已开启");
            noticeDetailText.setText("开启后，将会按日程时间准时提醒您");
        } else {
            pushRingStatusText.setText("已关闭");
            noticeDetailText.setText("关闭后，新增日程将不会提醒您");
        }
    }

    @Override
    protected void setListenner() {
        ringLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result so that the status text can change as soon as the user
                // returns.
                startActivityForResult(new Intent(NoticeSettingActivity.this, DefaultAheadTimeActivity.class), requestCode);
            }
        });
        programLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(NoticeTypeActivity.class);
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The instanceof test also rejects a missing extra, since null is never an instance of
            // OptionMenuBean.
            if (requestCode == this.requestCode && data != null && data.getParcelableExtra(DefaultAheadTimeActivity.EXTRA_ITEM) instanceof OptionMenuBean) {
                // "n" is the code DefaultAheadTimeActivity.finish puts in the result when its
                // switch is off.
                if ("n".equals(((OptionMenuBean) data.getParcelableExtra(DefaultAheadTimeActivity.EXTRA_ITEM)).getCode())) {
                    pushRingStatusText.setText("已关闭");
                    noticeDetailText.setText("关闭后，新增日程将不会提醒您");
                } else {
                    pushRingStatusText.setText("已开启");
                    noticeDetailText.setText("开启后，将会按日程时间准时提醒您");
                }
            }
        }

    }
}
