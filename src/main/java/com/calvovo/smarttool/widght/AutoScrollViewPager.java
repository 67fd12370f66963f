/*
 * Shows a carousel of home-screen notices, one page per notice, and advances it on a timer.
 * setAutoScrollData builds a page view for each notice from its url value, wraps the views in a
 * PagerAdapter that fills each view when its page is instantiated, and may start the timer. The
 * timer task, run through ExecutorManager, sends a message to scrollHandler every five seconds
 * unless hidden is set. The handler moves one page on, wrapping through the notices field.
 * refreshData rebuilds the pages without starting another timer, and page clicks go to the
 * listener set with setOnPagerItemClick.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.HomeJasonData;
import com.calvovo.smarttool.model.HomeNotice;
import com.calvovo.smarttool.utils.ExecutorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AutoScrollViewPager extends CustomViewPager {

    /**
     * The only message what-value sent to scrollHandler; the handler does not check it.
     */
    private static final int MSG_SCROLL = 1;

    /***
     * 首页轮播数据
     */
    private List<HomeNotice> notices;
    private Context context;
    /**
     * Created in init; with the no-argument constructor it handles messages on the looper of the
     * thread that builds the view, so page changes requested from the timer thread run there.
     */
    private Handler scrollHandler;
    private ExecutorManager scrollTaskManager;
    private boolean autoScroll = true;
    private boolean paused = false;
    private PagerAdapter pagerAdapter;
    /**
     * Receives the clicked page view, its notice and its index in the list passed to
     * setAutoScrollData.
     */
    public interface OnPagerItemClickListener{
        void onItemClick(LinearLayout itemView, HomeNotice notice, int position);
    }

    /**
     * Read only by setAutoScrollData to decide whether to start the timer; changing it does not
     * stop a timer already running.
     */
    private boolean scrollEnabled = true;
    private LayoutInflater inflater;
    /**
     * Set through setHide; while true each timer tick is skipped, so the pager stays on its page.
     */
    private boolean hidden = false;

    public AutoScrollViewPager(Context context) {
        super(context);
        init(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private OnPagerItemClickListener listener;

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Moves one page forward and wraps to index 1, not 0, on reaching the end. With 4
                // notices, page 2 goes to 3, while page 3 becomes 4, which equals the size and is
                // set to 1. When notices is null the current page is set again unchanged.
                int page = getCurrentItem();
                if (null != notices) {
                    page++;
                    if (page == notices.size()) {
                        page = 1;
                    }
                }
                // Passing false turns off smooth scrolling, so each tick, including the wrap back,
                // switches page without the slide animation.
                setCurrentItem(page, false);
            }
        };
    }


    /**
     * data must not be null, since it is iterated directly; an empty list gives an adapter with no
     * pages. views is built in the same order as data, so views.get(i) belongs to data.get(i),
     * which every adapter method relies on.
     */
    public void setAutoScrollData(final List<HomeNotice> data) {
        this.notices = data;
        final List<LinearLayout>views = new ArrayList<>();
        LinearLayout needInflate = null;
        for (HomeNotice homeNotice : data) {
            // Several url values share one layout: both calendar kinds use the calendar item and
            // the four record kinds use the record item, and fillItemView then sets the parts that
            // differ. A url not listed gets an empty LinearLayout, which no case of fillItemView
            // fills.
            String url = homeNotice.getUrl();
            //天气
            if ("weatherview".equals(url))
                needInflate = (LinearLayout) inflater.inflate(R.layout.item_scroll_weather, null);
                //闹钟
            else if ("clockview".equals(url))
                needInflate = (LinearLayout) inflater.inflate(R.layout.item_scroll_clock, null);
                //日历日程
            else if ("calendarview".equals(url))
                needInflate = (LinearLayout) inflater.inflate(R.layout.item_scroll_calender, null);
                //倒计时日程
            else if ("calendarview2".equals(url))
                needInflate = (LinearLayout) inflater.inflate(R.layout.item_scroll_calender, null);
                //待办
            else if ("todoadd".equals(url))
                needInflate = (LinearLayout) inflater.inflate(R.layout.item_scroll_record, null);
                //生日添加
            else if ("birthadd".equals(url))
                needInflate = (LinearLayout) inflater.inflate(R.layout.item_scroll_record, null);
                //生日
            else if ("birthview".equals(url))
                needInflate = (LinearLayout) inflater.inflate(R.layout.item_scroll_record, null);
                //每日一句
            else if ("dailyrecordsoup".equals(url))
                needInflate = (LinearLayout) inflater.inflate(R.layout.item_scroll_record, null);
            else
                needInflate = new LinearLayout(context);

            views.add(needInflate);
        }
        // Page views are created once above and reused; the adapter only attaches them to and
        // detaches them from the pager.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Count and views come from the list given to setAutoScrollData, not the notices
                // field. refreshData with another list rebuilds the pages through
                // setAutoScrollData.
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view stays in views, so a later instantiateItem for the same position adds
                // the same object again.
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, final int position) {
                View inflate = views.get(position);
                ((ViewPager) container).addView(views.get(position));
                final HomeNotice itemNotice = data.get(position);
                fillItemView(itemNotice,views.get(position));
                views.get(position).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is the captured index, the same index the notice has in
                            // data.
                            listener.onItemClick(views.get(position), itemNotice,position);
                        }
                    }
                });
                return views.get(position);
            }
        };
        setAdapter(pagerAdapter);
        setPageTransformer(true,new ScalePageTransformer2());
        // refreshData clears scrollEnabled around its call to this method, so a rebuild does not
        // schedule a second timer.
        if (scrollEnabled)
            startAutoScroll();
    }

    /**
     * 填充数据
     */
    public void fillItemView(HomeNotice notice,LinearLayout itemView){
        // Each case looks up view ids for its kind of page, so itemView must be the layout
        // setAutoScrollData inflated for the same url.
        switch (notice.getUrl()) {
            //天气
            case "weatherview":
                ImageView weatherImg = (ImageView) itemView.findViewById(R.id.wearther_image);
                TextView dayTemperature = (TextView) itemView.findViewById(R.id.wearther_dushu);
                TextView nightTemperature = (TextView) itemView.findViewById(R.id.wearther_dushu2);
                TextView weatherDetail = (TextView) itemView.findViewById(R.id.wearther_detail);
                TextView weatherCity = (TextView) itemView.findViewById(R.id.wearther_address);
                HomeJasonData json = notice.getJson();
                // Weather fields, including the image, are set only when the notice carries json
                // data.
                if (json != null) {
                    ImageLoader.loadImage(notice.getImg(), weatherImg);
                    dayTemperature.setText(json.getTempday());
                    nightTemperature.setText("~" + json.getTempnight() + "°C");
                    weatherDetail.setText(json.getWeather());
                    weatherCity.setText(json.getCity());
                }
                break;
            //闹钟
            case "clockview":
                ImageView clockImg = (ImageView) itemView.findViewById(R.id.clock_image);
                TextView alarmClockWakeUp = (TextView) itemView.findViewById(R.id.getup_time);
                TextView alarmClockSleep = (TextView) itemView.findViewById(R.id.sleeping_time);
                HomeJasonData clockData = notice.getJson();
                // Unlike the weather case, the clock image loads even when there is no json data.
                ImageLoader.loadImage(notice.getImg(), clockImg);
                if (clockData != null) {
                    // A type of "0" shows the not-set text instead of the time; any other value,
                    // including null, shows the stored time.
                    if ("0".equals(clockData.getWakeuptype()))
                        alarmClockWakeUp.setText("未设置");
                    else
                        alarmClockWakeUp.setText(clockData.getWakeuptime());
                    if ("0".equals(clockData.getSleeptype()))
                        alarmClockSleep.setText("未设置");
                    else
                        alarmClockSleep.setText(clockData.getSleeptime());
                }
                break;
            //日历日程
            case "calendarview":
                ImageView calendarImg = (ImageView) itemView.findViewById(R.id.clock_image);
                ImageLoader.loadImage(notice.getImg(), calendarImg);
                TextView calendarTitle = (TextView) itemView.findViewById(R.id.calender_title);
                TextView calendarContent= (TextView) itemView.findViewById(R.id.calender_detail);
                calendarTitle.setText(Html.fromHtml(notice.getTitle()));
                HomeJasonData calendarData = notice.getJson();
                // The detail line is only ever made visible here, never hidden, so with no content
                // its visibility stays as it was.
                if (calendarData != null && !TextUtils.isEmpty(calendarData.getContent())) {
                    calendarContent.setText(calendarData.getContent());
                    calendarContent.setVisibility(VISIBLE);
                }
                break;
            //倒计时日程
            case "calendarview2":
                ImageView calendarImg2 = (ImageView) itemView.findViewById(R.id.clock_image);
                ImageLoader.loadImage(notice.getImg(), calendarImg2);
                TextView calendarTitle2 = (TextView) itemView.findViewById(R.id.calender_title);
                TextView calendarContent2 = (TextView) itemView.findViewById(R.id.calender_detail);
                TextView calendarDay = (TextView) itemView.findViewById(R.id.calender_countdown);
                calendarTitle2.setText(Html.fromHtml(notice.getTitle()));
                HomeJasonData countdownData = notice.getJson();
                if (countdownData != null && !TextUtils.isEmpty(countdownData.getContent())) {
                    calendarContent2.setText(countdownData.getContent());
                    calendarContent2.setVisibility(VISIBLE);
                }
                // The countdown line appears only for a non-empty value other than "0"; for 12 it
                // shows the countdown text with 12 in larger red type.
                if (countdownData != null && !TextUtils.isEmpty(countdownData.getBetweenday())&&!"0".equals(countdownData.getBetweenday())) {
                    calendarDay.setVisibility(VISIBLE);
                    calendarDay.setText(Html.fromHtml("倒计时 <font color=\"#ff5252\"><big>" + countdownData.getBetweenday() + "</big></font> 天"));
                }
                break;
            //待办
            case "todoadd":
                ImageView todoImg = (ImageView) itemView.findViewById(R.id.record_image);
                ImageLoader.loadImage(notice.getImg(), todoImg);
                TextView todoTitle = (TextView) itemView.findViewById(R.id.calender_title);
                TextView todoContent= (TextView) itemView.findViewById(R.id.calender_add);
                todoTitle.setText(Html.fromHtml(notice.getTitle()));
                //添加按钮隐藏
                todoContent.setVisibility(GONE);
                break;
            //生日添加
            case "birthadd":
                ImageView birthImg = (ImageView) itemView.findViewById(R.id.record_image);
                ImageLoader.loadImage(notice.getImg(), birthImg);
                TextView birthTitle = (TextView) itemView.findViewById(R.id.calender_title);
                TextView birthContent= (TextView) itemView.findViewById(R.id.calender_add);
                birthTitle.setText(Html.fromHtml(notice.getTitle()));
                birthContent.setVisibility(VISIBLE);
                birthContent.setText("去添加>>");
                break;
            //生日
            case "birthview":
                ImageView bvBirthImg = (ImageView) itemView.findViewById(R.id.record_image);
                ImageLoader.loadImage(notice.getImg(), bvBirthImg);
                TextView TvBirthTitle = (TextView) itemView.findViewById(R.id.calender_title);
                TextView TvBirthContent= (TextView) itemView.findViewById(R.id.calender_add);
                TvBirthTitle.setText(Html.fromHtml(notice.getTitle()));
                break;
            //每日一句
            case "dailyrecordsoup":
                ImageView recordImg = (ImageView) itemView.findViewById(R.id.record_image);
                ImageLoader.loadImage(notice.getImg(), recordImg);
                TextView recordTitle = (TextView) itemView.findViewById(R.id.calender_title);
                TextView recordContent = (TextView) itemView.findViewById(R.id.calender_add);
                HomeJasonData soupData = notice.getJson();
                if (soupData != null && !TextUtils.isEmpty(soupData.getContent())) {
                    // The daily sentence goes into the title view in gray; the notice title is not
                    // used for this kind.
                    recordTitle.setText(soupData.getContent());
                    recordTitle.setTextColor(getResources().getColor(R.color._666666));
                }
                break;
        }
    }

    /**
     * 刷新界面
     * @param newDatas
     */
    public void refreshData(List<HomeNotice> newDatas){
        // setAutoScrollData stores newDatas in notices as well. scrollEnabled is cleared for that
        // call and then restored, so the pages are rebuilt without starting a further timer, while
        // a timer already running keeps going.
        this.notices = newDatas;
        boolean enabled = scrollEnabled;
        scrollEnabled = false;
        setAutoScrollData(newDatas);
        scrollEnabled = enabled;
    }

    public void setOnPagerItemClick(OnPagerItemClickListener listener){
        this.listener = listener;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setScroll(boolean canScroll) {
        // Takes effect only at the next setAutoScrollData call.
        scrollEnabled = canScroll;
    }

    private void destroy() {
        autoScroll = false;
        scrollHandler = null;
        System.gc();
    }


    /**
     * Start auto scroll
     */
    public void startAutoScroll() {
        scrollTaskManager = ExecutorManager.getInstance();
        // The first tick comes after 2 seconds, then one every 5 seconds at a fixed rate. The task
        // runs off the UI thread and only sends a message, so the page change itself happens on
        // scrollHandler's thread.
        scrollTaskManager.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // A hidden pager skips the tick, but the schedule keeps running.
                if (!hidden) {
                    Message message = Message.obtain();
                    scrollHandler.sendEmptyMessage(MSG_SCROLL);
                }
            }
        }, 2000, 5000, TimeUnit.MILLISECONDS);

    }

    /**
     * Stop auto scroll
     */
    public void stopAutoScroll() {
        // Uses scrollTaskManager, which only startAutoScroll sets, so startAutoScroll must have
        // run before this.
        scrollTaskManager.shutdownScheduled();
    }

    public void setHide(boolean hide) {
        hidden = hide;
    }

}
