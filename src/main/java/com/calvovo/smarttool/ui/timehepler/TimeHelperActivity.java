/*
 * Hosts three pages in a ViewPager (HealthHelperFragment, NoticeListFragment and LoadUrFragment)
 * behind three tab layouts that switch pages and recolor themselves. setUpDatas builds the pages,
 * picks the opening page from stored state and registers with EventBus, and onDestroy unregisters,
 * so the two calls must stay paired. The opening page depends on a one-time "isfirst" flag in the
 * "helper" preferences and on a per-day visit map kept by markTodayVisit. While registered,
 * callback listens for a refresh event and shows or hides the unread notice count badge.
 */
package com.calvovo.smarttool.ui.timehepler;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrFragment;
import com.calvovo.smarttool.ui.main.adapter.FragmentPageAdapter;
import com.calvovo.smarttool.ui.timehepler.health.HealthHelperFragment;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *龙猫助手
 */

public class TimeHelperActivity extends BaseTitleActivity {

    /**
     * Each tab is a LinearLayout whose child 0 holds the label and whose child 1 is an indicator
     * shown only for the selected tab. In noticeTab, child 0 is a FrameLayout whose first child is
     * the label, while the other two tabs hold the TextView directly. The click handlers and
     * setUpDatas cast by these positions, so reordering the layout breaks them.
     */
    private LinearLayout noticeTab;
    private LinearLayout appTab;
    private LinearLayout guideTab;
    private ViewPager viewPager;
    private LinearLayout rootLayout;
    /**
     * List order fixes the page indices: 0 is HealthHelperFragment (appTab), 1 is
     * NoticeListFragment (noticeTab) and 2 is LoadUrFragment (guideTab).
     */
    private ArrayList<Fragment> fragments;
    private FragmentPageAdapter pagerAdapter;
    private HealthHelperFragment healthFragment;
    private NoticeListFragment noticeFragment;
    private LoadUrFragment webFragment;
    /**
     * Badge for the unread notice count, changed only by callback.
     */
    private TextView noticeCountView;
    @Override
    protected void setUpViews() {
        viewPager = (ViewPager) findViewById(R.id.appcenter_viewpager);
        noticeTab = (LinearLayout) findViewById(R.id.ll_notice_list);
        appTab = (LinearLayout) findViewById(R.id.ll_app_list);
        guideTab = (LinearLayout) findViewById(R.id.ll_new_guide);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        noticeCountView = (TextView) findViewById(R.id.tv_notice_count);
    }

    @Override
    protected void setUpDatas() {
        // Without this registration callback never receives events, and it is matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        mTitle.setText("龙猫助手");
        line.setVisibility(View.GONE);
        fragments = new ArrayList<>();
        fragments.add(new HealthHelperFragment());
        fragments.add(new NoticeListFragment());
        fragments.add(new LoadUrFragment());
        // Keeps one page on each side of the current page alive, which from page 1 means all three
        // pages.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // "isfirst" defaults to true when absent, so a fresh install counts as the first entry.
        SharedPreferences sp = SmartToolApplication.getInstance().getSharedPreferences("helper", Context.MODE_PRIVATE);
        Boolean isfirstin = sp.getBoolean("isfirst", true);
        if (isfirstin){//展示新人引导
            // commit writes synchronously before the page switch, so the guide page is forced on
            // this one entry only.
            sp.edit().putBoolean("isfirst", false).commit();
            viewPager.setCurrentItem(2);
            // Highlights the guide tab: the selected label gets _3599ff, the others get _666666,
            // and only the selected tab's indicator stays visible. The same pattern repeats in
            // every branch and click handler below.
            TextView noticetv = (TextView) ((FrameLayout) noticeTab.getChildAt(0)).getChildAt(0);
            noticetv.setTextColor(getResources().getColor(R.color._666666));
            TextView apptv = (TextView) appTab.getChildAt(0);
            apptv.setTextColor(getResources().getColor(R.color._666666));
            TextView guidetv = (TextView) guideTab.getChildAt(0);
            guidetv.setTextColor(getResources().getColor(R.color._3599ff));
            View noticeview = noticeTab.getChildAt(1);
            noticeview.setVisibility(View.INVISIBLE);
            View appview = appTab.getChildAt(1);
            appview.setVisibility(View.INVISIBLE);
            View guideview = guideTab.getChildAt(1);
            guideview.setVisibility(View.VISIBLE);
        }else if (markTodayVisit() == 0){
            viewPager.setCurrentItem(0);
            TextView noticetv = (TextView) ((FrameLayout) noticeTab.getChildAt(0)).getChildAt(0);
            noticetv.setTextColor(getResources().getColor(R.color._666666));
            TextView apptv = (TextView) appTab.getChildAt(0);
            apptv.setTextColor(getResources().getColor(R.color._3599ff));
            TextView guidetv = (TextView) guideTab.getChildAt(0);
            guidetv.setTextColor(getResources().getColor(R.color._666666));
            View noticeview = noticeTab.getChildAt(1);
            noticeview.setVisibility(View.INVISIBLE);
            View appview = appTab.getChildAt(1);
            appview.setVisibility(View.VISIBLE);
            View guideview = guideTab.getChildAt(1);
            guideview.setVisibility(View.INVISIBLE);
        }else {
            viewPager.setCurrentItem(1);
            TextView noticetv = (TextView) ((FrameLayout) noticeTab.getChildAt(0)).getChildAt(0);
            noticetv.setTextColor(getResources().getColor(R.color._3599ff));
            TextView apptv = (TextView) appTab.getChildAt(0);
            apptv.setTextColor(getResources().getColor(R.color._666666));
            TextView guidetv = (TextView) guideTab.getChildAt(0);
            guidetv.setTextColor(getResources().getColor(R.color._666666));
            View noticeview = noticeTab.getChildAt(1);
            noticeview.setVisibility(View.VISIBLE);
            View appview = appTab.getChildAt(1);
            appview.setVisibility(View.INVISIBLE);
            View guideview = guideTab.getChildAt(1);
            guideview.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    protected void setListenner() {
        // Each tab handler selects its page index from the fragments order, repeats the recoloring
        // and logs a click, and appTab also logs a page view.
        noticeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                TextView noticetv = (TextView) ((FrameLayout) noticeTab.getChildAt(0)).getChildAt(0);
                noticetv.setTextColor(getResources().getColor(R.color._3599ff));
                TextView apptv = (TextView) appTab.getChildAt(0);
                apptv.setTextColor(getResources().getColor(R.color._666666));
                TextView guidetv = (TextView) guideTab.getChildAt(0);
                guidetv.setTextColor(getResources().getColor(R.color._666666));
                View noticeview = noticeTab.getChildAt(1);
                noticeview.setVisibility(View.VISIBLE);
                View appview = appTab.getChildAt(1);
                appview.setVisibility(View.INVISIBLE);
                View guideview = guideTab.getChildAt(1);
                guideview.setVisibility(View.INVISIBLE);
                BehaviorTracker.trackClick(context,"cat_message_center_bt",
                        "单击”消息中心\"选项卡");
            }
        });
        appTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                TextView apptv = (TextView) appTab.getChildAt(0);
                apptv.setTextColor(getResources().getColor(R.color._3599ff));
                TextView noticetv = (TextView) ((FrameLayout) noticeTab.getChildAt(0)).getChildAt(0);
                noticetv.setTextColor(getResources().getColor(R.color._666666));
                TextView guidetv = (TextView) guideTab.getChildAt(0);
                guidetv.setTextColor(getResources().getColor(R.color._666666));
                View noticeview = noticeTab.getChildAt(1);
                noticeview.setVisibility(View.INVISIBLE);
                View appview = appTab.getChildAt(1);
                appview.setVisibility(View.VISIBLE);
                View guideview = guideTab.getChildAt(1);
                guideview.setVisibility(View.INVISIBLE);
                BehaviorTracker.trackClick(context,"cat_schedule_bt",
                        "单击”健康作息“选项卡");
                BehaviorTracker.trackView(context, "cat_schedule_page",
                        "打开”健康作息“子页面", "home_cat_page");
            }
        });
        guideTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                TextView guidetv = (TextView) guideTab.getChildAt(0);
                guidetv.setTextColor(getResources().getColor(R.color._3599ff));
                TextView apptv = (TextView) appTab.getChildAt(0);
                apptv.setTextColor(getResources().getColor(R.color._666666));
                TextView noticetv = (TextView) ((FrameLayout) noticeTab.getChildAt(0)).getChildAt(0);
                noticetv.setTextColor(getResources().getColor(R.color._666666));
                View noticeview = noticeTab.getChildAt(1);
                noticeview.setVisibility(View.INVISIBLE);
                View appview = appTab.getChildAt(1);
                appview.setVisibility(View.INVISIBLE);
                View guideview = guideTab.getChildAt(1);
                guideview.setVisibility(View.VISIBLE);
                BehaviorTracker.trackClick(context,"cat_guide_bt",
                        "点击“新人引导”选项卡");
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_time_helper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the ll_root layout found in setUpViews, which is null if called before setUpViews
     * runs.
     */
    public LinearLayout getRootLayout(){
        return rootLayout;
    }

    /**
     * Reacts only to the EVENT_KEY_FRESH_HELPER_COUNT action and ignores any other key.
     */
    @Subscribe
    public void callback(EventActionBean bean) {
        if ("EVENT_KEY_FRESH_HELPER_COUNT".equals(bean.getAction_key())) {
            HashMap<String,Object> data = bean.getAction_data();
            if (data!=null && data.containsKey("notice_count")){
                // The value must be stored as an Integer because this cast unboxes it. For
                // example, 3 sets the text to "3" and shows the badge.
                int notice_count = (int) data.get("notice_count");
                // Zero hides the badge but still sets its text.
                if (notice_count == 0){
                    noticeCountView.setText(String.valueOf(notice_count));
                    noticeCountView.setVisibility(View.GONE);
                }else {
                    noticeCountView.setText(String.valueOf(notice_count));
                    noticeCountView.setVisibility(View.VISIBLE);
                }
            }else {
                // Missing data or a missing notice_count key resets the badge as if the count were
                // zero.
                noticeCountView.setText("0");
                noticeCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 记录今天的到访：今天已到访过返回0，今天第一次到访则记录并返回1
     */
    private int markTodayVisit(){
        // The stored text is a JSON object mapping formatted date strings to 1, with one key for
        // each day recorded here.
        String  substring = UserPrefs.getDefaultInstance().getLongmaoEnterTimes();
        // Today's key comes from DateUtils.formatDate, so what counts as one day follows that
        // format.
        String todayStr = DateUtils.formatDate(new Date());
        Map<String,Integer> map;
        // Null or empty stored text starts an empty map.
        if (TextUtils.isEmpty(substring)){
            map = new HashMap<>();
        }else {
            Type mapType = new TypeToken<HashMap<String,Integer>>(){}.getType();
            // Gson's TypeToken keeps the generic HashMap<String,Integer> type, so values parse as
            // Integer.
            map = JsonUtils.getInstance().getConverter().fromJson(substring, mapType);
        }
        if (map.containsKey(todayStr)){
            return 0;//已有记录，今天不是第一次
        }
        // Only the presence of the key matters, and the value 1 is never read.
        map.put(todayStr,1);
        // Writes the whole map back as JSON. Each new day adds one key, and no key is removed
        // here.
        UserPrefs.getDefaultInstance().setLongmaoEnterTimes(JsonUtils.getInstance().getConverter().toJsonTree(map).toString());
        return 1;
    }
}
