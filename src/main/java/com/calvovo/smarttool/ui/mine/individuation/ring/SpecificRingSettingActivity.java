/*
 * Shows the current choice for two notices, the schedule push ring and the finish ring, and opens
 * their setting screens. setUpDatas needs setUpViews to have found the two labels. It reads each
 * notice's type from UserPrefs: vibrate and mute get fixed text, and ring types show the title of
 * a FoucesRingBean stored as JSON. The activity registers on the default EventBus in setUpDatas
 * and unregisters in onDestroy. In between, refreshRing reruns the same mapping for one label when
 * a matching String key is posted.
 */
package com.calvovo.smarttool.ui.mine.individuation.ring;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SpecificRingSettingActivity extends BaseTitleActivity {
    private LinearLayout pushLayout;
    private TextView pushRingText;
    private LinearLayout noticeLayout;
    private TextView noticeRingText;

    @Override
    protected int generateLayout() {
        return R.layout.activity_ring_setting2;
    }

    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);
        mTitle.setText("铃声定制");
        // The push type is compared against SchedulePushRingSettingActivity's constants. Any other
        // value leaves the label with its layout text.
        int ringScheduleNoticeType = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
        if (ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_VIBRATE) {
            pushRingText.setText("震动");
        } else if (ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_QUIET) {
            pushRingText.setText("静音");
        } else if (ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_RING || ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE) {
            // TypeToken carries the FoucesRingBean type to the parser. A null parse result leaves
            // the label unchanged.
            Type type = new TypeToken<FoucesRingBean>() {}.getType();
            String ring = UserPrefs.getDefaultInstance().getPushNoticeMusic();
            FoucesRingBean foucesRingBean = JsonUtils.getInstance().getParser().fromJson(ring, type);
            if (foucesRingBean != null) {
                pushRingText.setText(foucesRingBean.getTitle());
            }
        }
        int finishRingType = UserPrefs.getDefaultInstance().getFinishRingType();
        // Finish-ring codes are literals: 1 shows vibrate, 2 shows mute, and 3 or 4 show the
        // stored ring's title. Other values keep the layout text.
        if (finishRingType == 1) {
            noticeRingText.setText("震动");
        } else if (finishRingType == 2) {
            noticeRingText.setText("静音");
        } else if (finishRingType == 3 ||finishRingType == 4) {

            String ringJson=UserPrefs.getDefaultInstance().getFinishNoticeMusic();
            Type type = new TypeToken<FoucesRingBean>() {}.getType();
            FoucesRingBean foucesRingBean=JsonUtils.getInstance().getParser().fromJson(ringJson,type);
            if(foucesRingBean!=null){
                noticeRingText.setText(foucesRingBean.getTitle());
            }
        }


    }

    @Override
    protected void setListenner() {
        // Both rows open their setting screens without a Bundle. The labels here are refreshed by
        // refreshRing events.
        pushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(SchedulePushRingSettingActivity.class);
            }
        });
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(FinishRingDowloadActivity.class);
            }
        });
    }

    @Override
    protected void setUpViews() {
        // These lookups must run before setUpDatas, which writes to pushRingText and
        // noticeRingText.
        pushLayout = (LinearLayout) findViewById(R.id.push_linear);
        pushRingText = (TextView) findViewById(R.id.tv_push_ring);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_linear);
        noticeRingText = (TextView) findViewById(R.id.tv_notice_ring);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in setUpDatas, so the destroyed activity stops receiving
        // refreshRing calls.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String event posted on the default bus; only two keys act, each refreshing
     * one label. With EventBus's default POSTING mode it runs on the poster's thread, so these
     * setText calls need the events posted from the main thread.
     */
    @Subscribe
    public void refreshRing(String key) {
        if ("EVENT_KEY_FRESH_PUSH_RING".equals(key)) {
            int ringScheduleNoticeType = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
            if (ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_VIBRATE) {
                pushRingText.setText("震动");
            } else if (ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_QUIET) {
                pushRingText.setText("静音");
            } else if (ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_RING || ringScheduleNoticeType == SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE) {
                Type type = new TypeToken<FoucesRingBean>() {}.getType();
                String ring = UserPrefs.getDefaultInstance().getPushNoticeMusic();
                FoucesRingBean foucesRingBean = JsonUtils.getInstance().getParser().fromJson(ring, type);
                if (foucesRingBean != null) {
                    pushRingText.setText(foucesRingBean.getTitle());
                }
            }
        } else if ("EVENT_KEY_FRESH_FINISH_RING".equals(key)) {
            int finishRingType = UserPrefs.getDefaultInstance().getFinishRingType();
            if (finishRingType == 1) {
                noticeRingText.setText("震动");
            } else if (finishRingType == 2) {
                noticeRingText.setText("静音");
            } else if (finishRingType == 3 ||finishRingType == 4) {

                String ringJson=UserPrefs.getDefaultInstance().getFinishNoticeMusic();
                Type type = new TypeToken<FoucesRingBean>() {}.getType();
                FoucesRingBean foucesRingBean=JsonUtils.getInstance().getParser().fromJson(ringJson,type);
                if(foucesRingBean!=null){
                    noticeRingText.setText(foucesRingBean.getTitle());
                }
            }
        }
    }
}
