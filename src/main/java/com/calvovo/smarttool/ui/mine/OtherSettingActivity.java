package com.calvovo.smarttool.ui.mine;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;

/**
 * Mine's "other settings" page. No caller names an entry for it, so it shows only its title.
 */
public class OtherSettingActivity extends BaseTitleActivity {

    @Override
    protected int generateLayout() {
        return R.layout.activity_other_setting;
    }

    @Override
    protected void setUpViews() {
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("其他设置");
    }

    @Override
    protected void setListenner() {
    }
}
