/*
 * Shows a quadrant settings menu with a link to the reminder settings screen, a link to the
 * four-quadrant guide page and a toggle backed by UserPrefs' QuadrantIsShowFinish flag. While the
 * screen is open, the toggle only flips the view's selected state. onDestroy writes the state to
 * UserPrefs and posts "event_key_refresh_quadrant_finish_state", but only when it differs from the
 * stored value.
 */
package com.calvovo.smarttool.ui.schedule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;

import org.greenrobot.eventbus.EventBus;

public class QuadrantSettingNewActivity extends BaseTitleActivity {
    private LinearLayout pushSettingLayout;
    private LinearLayout introduceLayout;
    private TextView finishStateView;
    @Override
    protected int generateLayout() {
        return R.layout.activity_quadrant_setting_new;
    }

    @Override
    protected void setUpViews() {
        pushSettingLayout=(LinearLayout)findViewById(R.id.quadrant_push_setting_ll);
        introduceLayout=(LinearLayout)findViewById(R.id.quadrant_push_introduce);
        finishStateView=(TextView)findViewById(R.id.quadrant_isfinish_tv);


    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("设置");
        // From here until onDestroy, the view's selected state stands in for the stored flag.
        if(UserPrefs.getDefaultInstance().isQuadrantIsShowFinish()){
            finishStateView.setSelected(true);
        }else{
            finishStateView.setSelected(false);
        }

    }

    @Override
    protected void setListenner() {
        pushSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuadrantSettingNewActivity.this,QuadrantSettingActivity.class));
            }
        });
        finishStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved on tap, so repeated taps cost nothing and only the final state
                // counts.
                finishStateView.setSelected(!finishStateView.isSelected());
            }
        });

        introduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The guide URL is read from AppConfig.systemConfig when the row is clicked.
                bundle.putString("url", AppConfig.systemConfig.getFour_quadrant_guide());
                bundle.putString("title", "四象限介绍");
                startActivity(LoadUrlActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Saves and notifies once, on leaving, and only when the value has really changed;
        // toggling twice leaves the stored value alone and posts nothing. This runs before
        // super.onDestroy, while the view is still referenced.
        if(UserPrefs.getDefaultInstance().isQuadrantIsShowFinish()!=finishStateView.isSelected()){
            UserPrefs.getDefaultInstance().setQuadrantIsShowFinish(finishStateView.isSelected());
            EventBus.getDefault().post("event_key_refresh_quadrant_finish_state");
        }
        super.onDestroy();
    }
}
