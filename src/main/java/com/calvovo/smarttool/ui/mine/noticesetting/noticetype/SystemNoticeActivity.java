/*
 * Lets the user choose one of four reminder modes for schedule push notifications: vibrate, quiet,
 * ring, or ring and vibrate. On setup, the mode stored in UserPrefs decides which option view
 * starts selected. Each option's click handler selects only its own view, writes the matching mode
 * back to UserPrefs and posts an EventBus refresh event. A separate underlined link opens a help
 * page in LoadUrlActivity.
 */
package com.calvovo.smarttool.ui.mine.noticesetting.noticetype;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.mine.individuation.ring.SchedulePushRingSettingActivity;

import org.greenrobot.eventbus.EventBus;

public class SystemNoticeActivity extends BaseTitleActivity {
    /**
     * The four option views form a single-choice group, shown only through each view's selected
     * state; noticeLink is the help link.
     */
    private TextView vibrateOption, quietOption, ringOption, ringAndVibrateOption, noticeLink;

    @Override
    protected int generateLayout() {
        return R.layout.activity_system_notice;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("系统提醒");

        // Underlines the help text so it reads as a link.
        noticeLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // If the stored value matches none of the four constants, no option starts selected until
        // the user taps one.
        int type = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
        if (type == SchedulePushRingSettingActivity.TYPE_VIBRATE) {
            vibrateOption.setSelected(true);
        } else if (type == SchedulePushRingSettingActivity.TYPE_QUIET) {
            quietOption.setSelected(true);
        } else if (type == SchedulePushRingSettingActivity.TYPE_RING) {
            ringOption.setSelected(true);
        } else if (type == SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE) {
            ringAndVibrateOption.setSelected(true);
        }

    }

    @Override
    protected void setListenner() {
        // Opens the help URL from AppConfig.systemConfig in the in-app web page, passing a fixed
        // page title.
        noticeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadUrlActivity.class);
                intent.putExtra("url", AppConfig.systemConfig.getQ_a_help());
                intent.putExtra("title", "常见问题");
                startActivity(intent);
            }
        });

        // Each option handler clears the other three and selects its own, so at most one option is
        // selected at a time.
        vibrateOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOption.setSelected(true);
                quietOption.setSelected(false);
                ringOption.setSelected(false);
                ringAndVibrateOption.setSelected(false);
                // The preference is written before the event is posted, so a subscriber that reads
                // UserPrefs on the event sees the new mode.
                UserPrefs.getDefaultInstance().setRingScheduleNoticeType(SchedulePushRingSettingActivity.TYPE_VIBRATE);
                // The event is a plain String, so only subscribers whose @Subscribe method takes a
                // String receive it.
                EventBus.getDefault().post("EVENT_KEY_FRESH_PUSH_RING");
            }
        });

        quietOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOption.setSelected(false);
                quietOption.setSelected(true);
                ringOption.setSelected(false);
                ringAndVibrateOption.setSelected(false);
                UserPrefs.getDefaultInstance().setRingScheduleNoticeType(SchedulePushRingSettingActivity.TYPE_QUIET);
                EventBus.getDefault().post("EVENT_KEY_FRESH_PUSH_RING");
            }
        });

        ringOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOption.setSelected(false);
                quietOption.setSelected(false);
                ringOption.setSelected(true);
                ringAndVibrateOption.setSelected(false);
                UserPrefs.getDefaultInstance().setRingScheduleNoticeType(SchedulePushRingSettingActivity.TYPE_RING);
                EventBus.getDefault().post("EVENT_KEY_FRESH_PUSH_RING");
            }
        });

        ringAndVibrateOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOption.setSelected(false);
                quietOption.setSelected(false);
                ringOption.setSelected(false);
                ringAndVibrateOption.setSelected(true);
                UserPrefs.getDefaultInstance().setRingScheduleNoticeType(SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE);
                EventBus.getDefault().post("EVENT_KEY_FRESH_PUSH_RING");
            }
        });
    }

    @Override
    protected void setUpViews() {
        // setUpDatas and setListenner dereference these fields, so this lookup must run before
        // either of them.
        vibrateOption = (TextView) findViewById(R.id.tv_vibrate);
        quietOption = (TextView) findViewById(R.id.tv_quiet);
        ringOption = (TextView) findViewById(R.id.tv_ring);
        ringAndVibrateOption = (TextView) findViewById(R.id.tv_ring_and_vibrate);
        noticeLink = (TextView) findViewById(R.id.tv_notice);
    }
}
