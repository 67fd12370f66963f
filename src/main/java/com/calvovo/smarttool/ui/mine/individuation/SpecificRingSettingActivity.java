/*
 * Displays the current schedule-push ring and finish ring choices as labels read from UserPrefs,
 * and opens the screen that changes each one. setUpDatas fills both labels on start and registers
 * with the default EventBus. refreshRing redoes the matching half when another screen posts one of
 * two string keys, so the labels stay current while this screen waits on the back stack. The views
 * looked up in setUpViews must exist before setUpDatas and setListenner use them.
 */
package com.calvovo.smarttool.ui.mine.individuation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.mine.individuation.ring.FinishRingDowloadActivity;
import com.calvovo.smarttool.ui.mine.individuation.ring.SchedulePushRingSettingActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SpecificRingSettingActivity extends BaseTitleActivity{

    private LinearLayout pushRingLinear,noticeRingLinear;
    private TextView noticeRingText,pushRingText;


    @Override
    protected int generateLayout() {
        return R.layout.activity_ring_setting2;
    }

    @Override
    protected void setUpDatas() {
        // Registering here, paired with the unregister in onDestroy, lets refreshRing receive
        // String events only while this activity is alive; without the unregister the bus would
        // keep a reference to a destroyed activity.
        EventBus.getDefault().register(this);

        mTitle.setText("铃声定制");
        // Vibrate and quiet get fixed labels, and the two ring modes show the title of the ring
        // stored as JSON in UserPrefs; any other value leaves the layout's default text.
        int pushType = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
        if (pushType ==SchedulePushRingSettingActivity.TYPE_VIBRATE) {
            pushRingText.setText("震动");
        }else if (pushType == SchedulePushRingSettingActivity.TYPE_QUIET) {
            pushRingText.setText("静音");
        }else if(pushType == SchedulePushRingSettingActivity.TYPE_RING || pushType == SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE){
            Type type = new TypeToken<FoucesRingBean>(){}.getType();
            String pushData = UserPrefs.getDefaultInstance().getPushNoticeMusic();
            // If parsing yields null, the label keeps whatever text it had, so a missing ring
            // never blanks it.
            FoucesRingBean ringBean = JsonUtils.getInstance().getParser().fromJson(pushData,type);
            if (ringBean != null)
                pushRingText.setText(ringBean.getTitle());

        }

        // The finish ring uses raw codes 1 to 4 instead of the push constants: 1 and 2 get the
        // vibrate and quiet labels, and 3 and 4 read the stored ring JSON.
        int type = UserPrefs.getDefaultInstance().getFinishRingType();
        if (type ==1) {
            noticeRingText.setText("震动");
        }else if (type == 2) {
            noticeRingText.setText("静音");
        }else if(type == 3 || type == 4){
            String jsonData = UserPrefs.getDefaultInstance().getFinishNoticeMusic();
            Type jsonType = new TypeToken<FoucesRingBean>(){}.getType();
            FoucesRingBean ringBean = JsonUtils.getInstance().getParser().fromJson(jsonData,jsonType);
            if (ringBean != null)
                noticeRingText.setText(ringBean.getTitle());
        }

    }

    @Override
    protected void setListenner() {
        pushRingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(SchedulePushRingSettingActivity.class);
            }
        });

        noticeRingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(FinishRingDowloadActivity.class);
            }
        });
    }

    @Override
    protected void setUpViews() {
        pushRingLinear = findViewById(R.id.push_linear);
        pushRingText = findViewById(R.id.tv_push_ring);

        noticeRingLinear = findViewById(R.id.notice_linear);
        noticeRingText = findViewById(R.id.tv_notice_ring);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted on the default bus, but only the two refresh keys act. Each
     * repeats the same lookup as setUpDatas for its own label, and any other string is ignored. No
     * threadMode is given, so this runs on the posting thread.
     */
    @Subscribe
    public void refreshRing(String str){
        if ("EVENT_KEY_FRESH_PUSH_RING".equals(str)) {
            int pushType = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
            if (pushType ==SchedulePushRingSettingActivity.TYPE_VIBRATE) {
                pushRingText.setText("震动");
            }else if (pushType == SchedulePushRingSettingActivity.TYPE_QUIET) {
                pushRingText.setText("静音");
            }else if(pushType == SchedulePushRingSettingActivity.TYPE_RING || pushType == SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE){
                Type type = new TypeToken<FoucesRingBean>(){}.getType();
                String pushData = UserPrefs.getDefaultInstance().getPushNoticeMusic();
                FoucesRingBean ringBean = JsonUtils.getInstance().getParser().fromJson(pushData,type);
                if (ringBean != null)
                    pushRingText.setText(ringBean.getTitle());

            }
        }else if("EVENT_KEY_FRESH_FINISH_RING".equals(str)){
            int type = UserPrefs.getDefaultInstance().getFinishRingType();
            if (type ==1) {
                noticeRingText.setText("震动");
            }else if (type == 2) {
                noticeRingText.setText("静音");
            }else if(type == 3 || type == 4){
                String jsonData = UserPrefs.getDefaultInstance().getFinishNoticeMusic();
                Type jsonType = new TypeToken<FoucesRingBean>(){}.getType();
                FoucesRingBean ringBean = JsonUtils.getInstance().getParser().fromJson(jsonData,jsonType);
                if (ringBean != null)
                    noticeRingText.setText(ringBean.getTitle());
            }
        }
    }
}
