/*
 * Message screen that sets its title and right-hand icon and opens HealthHelperActivity when the
 * right title area is tapped.
 */
package com.calvovo.smarttool.ui.timehepler;

import android.view.View;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.timehepler.health.HealthHelperActivity;

public class NoticeListActivity extends BaseTitleActivity {

    @Override
    protected void setUpViews() {

    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("消息");
        rlRight.setVisibility(View.VISIBLE);
        // The background is cleared so only the selector image shows.
        rightButton.setBackground(null);
        rightButton.setImageResource(R.drawable.selector_icon_set_def);
    }

    @Override
    protected void setListenner() {
        // The listener sits on the whole right area, not on the button alone.
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(HealthHelperActivity.class);
            }
        });
    }
}
