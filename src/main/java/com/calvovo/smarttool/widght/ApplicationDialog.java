/*
 * Shows a bottom-anchored, full-width dialog with a paged grid of app entries, a schedule text
 * field and a voice-input button. setApplications splits the app list into pages of eight, each a
 * four-column RecyclerView inside the ViewPager, and keeps the FlowIndicator on the selected page.
 * Touching the text field or the voice button first checks the stored login token: with no token
 * it opens the login screen, otherwise it opens a schedule-entry screen. The text field passes
 * along the day given to setDate when that day is not today. Views are looked up only in onCreate,
 * so setApplications must run after the dialog has been created or shown.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.LittleProgram.SapplistBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.ImagePagerAdapter;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.calvovo.smarttool.ui.schedule.voiceinput.VoiceInputScheduleActivity;
import com.necer.ncalendar.utils.Utils;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApplicationDialog extends Dialog {

    private Context context;
    private LinearLayout dialogLayout;
    private ImageView closeButton;
    private ImageView voiceInputButton;
    private ViewPager ringPager;
    private FlowIndicator indicator;
    private GridLayoutManager gridLayoutManager;
    private ApplicationAdapter adapter;
    private EditText scheduleInput;
    /**
     * Defaults to the moment the dialog is constructed until setDate replaces it, and is read only
     * when the text field is touched.
     */
    private Date date = new Date();
    /**
     * Handed to the adapter of every page, so one listener receives clicks from all pages.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    public ApplicationDialog(Context context, BaseQuickAdapter.OnItemClickListener itemClickListener) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_application);
        Window localWindow = this.getWindow();
        localWindow.setGravity(Gravity.BOTTOM);
        localWindow.setWindowAnimations(R.style.dialog_anim_style);
        //初始化
        closeButton = (ImageView) findViewById(R.id.little_chengxu);
        voiceInputButton = (ImageView) findViewById(R.id.input_voice);
        ringPager = (ViewPager) findViewById(R.id.ring_viewpager);
        indicator = (FlowIndicator) findViewById(R.id.ring_indicator);
        dialogLayout = (LinearLayout) findViewById(R.id.dialog_linear);
        scheduleInput = (EditText) findViewById(R.id.dialog_input_schedule);
        // The cast assumes the layout's parent is a FrameLayout, otherwise it throws
        // ClassCastException. Setting the width to the screen's pixel width makes the dialog span
        // the whole display.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        dialogLayout.setLayoutParams(params);
        DateTime now = DateTime.now();
        int hour = now.getHourOfDay();
        int minute = now.getMinuteOfHour();
        // The minute test always holds, so only the hour decides: 05:00 through 09:59 gets the
        // morning hint, e.g. 09:45 does, 10:00 does not.
        if (5 <= hour && 9 >= hour && minute <= 59) {
            scheduleInput.setHint("早安！请输入日程内容~");
        } else if (2 >= hour && minute <= 59 || 22 <= hour) {
            scheduleInput.setHint("早点休息，不要熬夜。");
        } else {
            scheduleInput.setHint("请输入日程内容~");
        }
        // Runs after every view is found, since the listeners are attached to those fields.
        bindListeners();
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * 设置dialog的应用列表
     */
    public void setApplications(List<SapplistBean> applications, boolean needIndicator) {
        // When needIndicator is false nothing is built and the pager keeps whatever adapter it
        // already had.
        if (needIndicator) {
            int pageSize = 8;
            // E.g. 10 apps gives ceil(1.25) = 2 pages, and an empty list gives 0 pages, an empty
            // pager and a hidden indicator.
            int pageCount = (int) Math.ceil(applications.size() * 1.0 / pageSize);
            List<View> viewPages = new ArrayList<>();
            for (int page = 0; page < pageCount; page++) {
                RecyclerView pageView = new RecyclerView(context);
                pageView.setLayoutManager(new GridLayoutManager(context, 4));
                List<SapplistBean> pageData = new ArrayList<>();
                // Equals min(size, 8 * (page + 1)), so for 10 apps page 0 covers indices 0..7 and
                // page 1 covers 8..9.
                int endIndex = (applications.size() > pageSize * (page + 1)) ? pageSize * (page + 1) : applications.size();
                // The start uses a literal 8 that must match pageSize, or pages would overlap or
                // skip items.
                for (int index = page * 8; index < endIndex; index++) {
                    pageData.add(applications.get(index));
                }
                // Each page gets its own adapter, so afterwards the field refers only to the last
                // page's adapter.
                adapter = new ApplicationAdapter(pageData);
                pageView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);
                viewPages.add(pageView);
            }
            // 设置轮播的适配器
            ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(viewPages);
            ringPager.setAdapter(pagerAdapter);
            indicator.setCount(viewPages.size());
            ringPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps the indicator's highlighted dot in step with the page the user swipes
                    // to.
                    indicator.setSeletion(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // A single page needs no indicator, so it is shown only for two or more pages.
            indicator.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds each entry's name and picks a built-in icon by its appcode. A code missing from the
     * switch sets no image, so the view keeps whatever drawable it already had.
     */
    public class ApplicationAdapter extends BaseQuickAdapter<SapplistBean, BaseViewHolder> {

        public ApplicationAdapter(List<SapplistBean> data) {
            super(R.layout.item_application, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SapplistBean item) {
            helper.setText(R.id.name_application, item.getAppname());
            ImageView imageView = (ImageView) helper.getView(R.id.image_application);
            // A switch on a String throws NullPointerException when getAppcode() returns null.
            switch (item.getAppcode()) {
                //天气
                case "weather":
                    imageView.setImageResource(R.drawable.application_icon_weather);
                    break;
                // 闹钟
                case "clock":
                    imageView.setImageResource(R.drawable.application_icon_clock);
                    break;
                // 生日
                case "birthday":
                    imageView.setImageResource(R.drawable.application_icon_birthday);
                    break;
                // 日历
                case "calender":
                    imageView.setImageResource(R.drawable.application_icon_calendar);
                    break;
                // 回忆录
                case "dailyrecord":
                    imageView.setImageResource(R.drawable.application_icon_memories);
                    break;
                //银行卡
                case "creditcard":
                    imageView.setImageResource(R.drawable.application_icon_card);
                    break;
                //专注时
                case "focuslog":
                    imageView.setImageResource(R.drawable.application_icon_focus);
                    break;
                //大姨妈
                case "bigaunt":
                    imageView.setImageResource(R.drawable.application_icon_menstruation);
                    break;
                //记账
                case "bookkeep":
                    imageView.setImageResource(R.drawable.application_icon_bookkeeping);
                    break;
            }
        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        voiceInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null token counts as logged out. In that branch the dialog stays
                // open behind the login screen, whereas the logged-in path dismisses it first.
                if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                    Intent intent = new Intent(context, LoginOneActivity.class);
                    context.startActivity(intent);
                } else {
                    dismiss();
                    Intent intent = new Intent(context, VoiceInputScheduleActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        scheduleInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts, and returning true consumes every touch, so the field
                // never takes focus or shows a keyboard. It works as a button into the hand-write
                // screen.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Dismissing before the token check closes the dialog on both the login
                        // path and the schedule path.
                        dismiss();
                        UserPrefs userPrefs = UserPrefs.getDefaultInstance();
                        if (TextUtils.isEmpty(userPrefs.getToken())) {
                            Intent intent = new Intent(context, LoginOneActivity.class);
                            context.startActivity(intent);
                            break;
                        }

                        // The stored date's midnight is compared with today. For another day the
                        // date is passed as extra_content in the form yyyy年MM月dd日, while for today
                        // no extra is sent.
                        DateTime day = new DateTime(date.getTime());

                        if (!Utils.isToday(day.withTimeAtStartOfDay())) {
                            Intent intent = new Intent(context, NewHandWriteScheduleActivity.class);
                            intent.putExtra("extra_content", day.toString("yyyy年MM月dd日"));
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, NewHandWriteScheduleActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                }
                return true;
            }
        });

    }
}
