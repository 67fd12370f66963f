/*
 * Hosts the main screen's three pages (home, plan, mine) in a ViewPager with a custom tab bar. It
 * routes intents, EventBus events and network results to the right page, dialog or presenter call.
 * setUpViews finds the views and may show the first gesture guide. setUpDatas builds the pages,
 * registers with EventBus, checks for updates, handles the launch intent and fetches user and
 * system config, and setListenner wires tab clicks and gestures. HomeFragment's drawer layout is
 * shared by the gesture guide, the back key and onNewIntent.
 */
package com.calvovo.smarttool.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.SortTodoUnitBean;
import com.calvovo.smarttool.model.SystemConfig;
import com.calvovo.smarttool.model.UserConfig;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.service.PushJobService;
import com.calvovo.smarttool.ui.main.adapter.FragmentPageAdapter;
import com.calvovo.smarttool.ui.mine.MineFragment;
import com.calvovo.smarttool.ui.mine.setting.LoginGestureActivity;
import com.calvovo.smarttool.ui.plan.main.PlanListFragment2;
import com.calvovo.smarttool.utils.AppUpdateHelper;
import com.calvovo.smarttool.utils.TimeUtils;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.CustomRadioButton;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.ParentViewPager;
import com.calvovo.smarttool.widght.SlideDrawerLayout;
import com.calvovo.smarttool.widght.SyncProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContainerActivity extends BaseMvpActivity<MainPresenter> implements MainContract.MainView {

    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;

    private LinearLayout tabGroup;

    public CustomRadioButton homeTab,planTab,mineTab;
    private FragmentPageAdapter pagerAdapter;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * after launch always shows the toast.
     */
    private long lastBackPressTime;

    private NoticeDialog apkTipDialog;
    /**
     * Path from the last matching APK upload event, kept so onActivityResult can install it after
     * the user grants install permission.
     */
    private String apkUrl;
    private MainGestureGuideView gestureGuideView;
    /**
     * Kept so the gesture guide and onNewIntent can reach the home page's drawer layout without
     * looking up the fragment.
     */
    private HomeFragment homeFragment;
    /**
     * Created in setUpDatas. onStart, onStop and onActivityResult call it without a null check, so
     * it must be set before they run.
     */
    private JPluginPlatformInterface pushPlatform;
    private SyncProgressDialog syncProgressDialog;
    private CommonIosDialog syncFailDialog;

    @Override
    protected MainPresenter createPresenter() {
        return createMainPresenter();
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void setUpViews() {
        homeTab = (CustomRadioButton) findViewById(R.id.rb_home);
        planTab = (CustomRadioButton) findViewById(R.id.rb_plan);
        mineTab = (CustomRadioButton) findViewById(R.id.rb_mine);
        tabGroup = (LinearLayout) findViewById(R.id.main_rg);

        viewPager = (ParentViewPager) findViewById(R.id.appcenter_viewpager);

        gestureGuideView = (MainGestureGuideView) findViewById(R.id.gesture_guide_view);

        // The flag is cleared before the left guide is shown, so the guide appears on only one
        // launch.
        if (UserPrefs.getDefaultInstance().isContainActivityGuide()) {
            UserPrefs.getDefaultInstance().setContainActivityGuide(false);
            gestureGuideView.showLeftGuide();
        }
    }

    @Override
    protected void setUpDatas() {
        homeTab.setSelected(true);
        switchPage(0);
        // Registering here lets the sticky sync subscriber receive a sync event posted before this
        // screen existed.
        EventBus.getDefault().register(this);
        fragments = new ArrayList<>();
        homeFragment = HomeFragment.newInstance();
        fragments.add(homeFragment);
        fragments.add(PlanListFragment2.newInstance());
        fragments.add(MineFragment.newInstance());
        // With three pages, a limit of 2 keeps every fragment alive whichever page is current, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);


        //升级检测
        if (!(SmartToolApplication.getInstance().hasExtra("HAS_SHOW_UPDATE_DIALOG")
                && (boolean)SmartToolApplication.getInstance().getExtra("HAS_SHOW_UPDATE_DIALOG"))) {
            // The update check runs unless the application-wide HAS_SHOW_UPDATE_DIALOG extra is
            // present and true. The double-back exit resets it to false, so the next start of this
            // screen in the same process checks again.
            presenter.checkUpdate(this);
        }

        handleIntent();

        // User config needs a login token, so it is fetched only when one is stored; system config
        // below is fetched either way.
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            loadUserConfig();
        }

        loadSystemConfig();


        pushPlatform = new JPluginPlatformInterface(getApplicationContext());

        // PushJobService is started only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent jobIntent = new Intent(this, PushJobService.class);
            startService(jobIntent);
        }

    }

    @Override
    protected void setListenner() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes as well as taps, since tab clicks
                // only move the pager.
                updateTabState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(0);
            }
        });

        planTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(1);
            }
        });

        mineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mine page opens only when ensureLoggedIn returns true; otherwise the pager
                // stays where it is.
                if (SmartToolApplication.getInstance().ensureLoggedIn(context)) {
                    switchPage(2);
                }

            }
        });

        // Each gesture acts on HomeFragment's drawer layout: left opens drawer position 2, right
        // opens position 0, and bottom calls stopPull.
        gestureGuideView.setGestureListener(new MainGestureGuideView.GestureListener() {
            @Override
            public void onLeftGesture() {
                homeFragment.getDrawerLayout().openDrawer(2);
            }

            @Override
            public void onRightGesture() {
                homeFragment.getDrawerLayout().openDrawer(0);
            }

            @Override
            public void onBottomGesture() {
                homeFragment.stopPull();
            }
        });
    }

    /**
     * Animated switch; the tab highlight follows through onPageSelected, not here.
     */
    public void switchPage(int position) {
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Extras take precedence: when any are present the data URI is not read. A gesture-lock flag
     * opens LoginGestureActivity before the push extras go to the presenter. Without extras, the
     * intent's URI, which may be null, goes to handlePushUri.
     */
    private void handleIntent() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.getBoolean("has_gesture_lock")){
                startActivitywithnoBundle(LoginGestureActivity.class);
            }
            presenter.handlePushData(data, context);
        } else {
            Uri data1 = getIntent().getData();
            presenter.handlePushUri(data1, context);
            if (data1 == null && (data == null || TextUtils.isEmpty(data.getString("push_data")))) {
                if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {

                } else {

                }
            }
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Assumes the fragment manager's first fragment is the HomeFragment added first in
            // setUpDatas; the cast fails otherwise.
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().getFragments().get(0);
            SlideDrawerLayout layout = homeFragment.getDrawerLayout();
            // Back is handled in priority order. An open drawer is closed after its page is
            // refreshed, then a showing guide highlighter is dismissed, and only then does the
            // double-press exit run.
            if (layout.getOpenPosition() >= 0) {
                homeFragment.refreshOpenedFragment();
                layout.closeDrawer(layout.getOpenPosition());
                result = true;
            } else if (homeFragment.getGuideHighlighter() != null && homeFragment.getGuideHighlighter().isShowing()) {
                homeFragment.getGuideHighlighter().dismiss();
                result = true;
            } else {
                // Exit needs two presses within 2000 ms. A press at 10000 ms shows the toast and
                // records 10000; a press at 11500 is 1500 ms later and finishes; a press at 12500
                // instead would show the toast again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // Resetting the flag lets the next start of this screen run the update check
                    // again.
                    SmartToolApplication.getInstance().putExtra("HAS_SHOW_UPDATE_DIALOG", false);
                    finish();
                }
                // Back is always consumed, so the default handler never finishes the activity on
                // its own.
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setUpDatas so EventBus stops delivering to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    protected MainPresenter createMainPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents sent to the running instance go through the same presenter handlers as at
        // launch, plus the alarm-clock handler, which handleIntent does not call.
        Uri data = intent.getData();
        presenter.handlePushUri(data, context);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            presenter.handlePushData(bundle, context);
            presenter.handleAlarmClock(bundle, context);
        }

        // Closes the open drawer and restores a hidden tab bar, then shows the page named by the
        // jump_main_page extra, default 0.
        if (homeFragment != null && homeFragment.getDrawerLayout() != null) {
            homeFragment.getDrawerLayout().closeDrawer(homeFragment.getDrawerLayout().getOpenPosition());
        }
        if (getTabBarVisibility() == View.GONE) {
            showTabBar();
        }
        switchPage(intent.getIntExtra("jump_main_page", 0));
    }

    /**
     * Receives plain string events: the exit key returns to the home page, and the two view keys
     * show the matching gesture guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callback(String result) {
        if ("com.calvovo.smarttool.exit".equals(result)) {
            switchPage(0);
        }

        if ("event_key_from_quadrantview".equals(result)) {
            gestureGuideView.showBottomGuide();
        } else if ("event_key_from_weekview".equals(result)) {
            gestureGuideView.showRightGuide();
        }
    }

    /**
     * EventBus dispatches by parameter type, so every posted EventActionBean reaches both this
     * method and the sticky callback below; each ignores keys it does not handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusAction(EventActionBean result) {
        if ("EVENT_KEY_UPLOAD_APK_SUCCESS".equals(result.getAction_key())) {
            // Only uploads tagged apk_from "2" are handled; the path is stored before the
            // permission check so onActivityResult can use it.
            if ("2".equals((String) result.getAction_data().get("apk_from"))) {
                apkUrl = (String) result.getAction_data().get("url");
                // On Android O and later, a dialog asks for permission to install packages when it
                // is not held. If the permission is already held or the OS is older, nothing more
                // happens here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                    if (apkTipDialog == null) {
                        apkTipDialog = new NoticeDialog(context);
                    }
                    apkTipDialog.show();
                    apkTipDialog.setTitleImage(R.drawable.pupup_img_apk);
                    apkTipDialog.setTitle("温馨提示");
                    apkTipDialog.setDetail("请打开“允许安装应用”按钮\n即可安装时光序最新版本");
                    apkTipDialog.setConfirmText("马上开启");
                    apkTipDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                            // Request code 10086 is matched in onActivityResult to install the APK
                            // once the user returns.
                            startActivityForResult(intent, 10086);
                        }
                    });
                }
            }
        } else if ("event_key_back_to_front".equals(result.getAction_key())) {
            startActivitywithnoBundle(LoginGestureActivity.class);
        } else if ("EVENT_KEY_RECEIVE_MESSAGE".equals(result.getAction_key())) {
            if (result.getAction_data() != null && result.getAction_data().containsKey("push_data")){
                String push_data = (String) result.getAction_data().get("push_data");
                TypeToken<PushBean> typeofSrc = new TypeToken<PushBean>() {};
                Type type = typeofSrc.getType();
                PushBean pushBean = JsonUtils.getInstance().getParser().fromJson(push_data, type);
                if (pushBean != null) {
                    // A push is shown only if its push time and now differ by at most 10 by
                    // TimeUtils.minutesBetween, in either direction; other messages are dropped.
                    if (Math.abs(TimeUtils.minutesBetween(pushBean.getPushtime(), System.currentTimeMillis())) <= 10) {
                        presenter.startNoticeActivity(context, pushBean);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 10001 are forwarded to the push platform before the switch
        // below.
        if (requestCode == 10001) {
            pushPlatform.onActivityResult(this, requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10086:
                    // Permission is checked again because RESULT_OK alone does not show it was
                    // granted. Only then is the dialog closed and the file at apkUrl installed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getPackageManager().canRequestPackageInstalls()) {
                        if (apkTipDialog != null) {
                            apkTipDialog.dismiss();
                        }
                        File file = new File(apkUrl);
                        AppUpdateHelper.installApk(context, file);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Unlike the slide methods, this changes visibility at once; onNewIntent checks for GONE to
     * restore the bar.
     */
    public void hideTabBar() {
        tabGroup.setVisibility(View.GONE);
    }

    public void showTabBar() {
        tabGroup.setVisibility(View.VISIBLE);
    }


    /**
     * The slide methods only animate translationY over 350 ms, moving the bar down by its own
     * height and back. Visibility is untouched, so after slideTabBarOut getTabBarVisibility still
     * reports VISIBLE.
     */
    public void slideTabBarIn() {
        tabGroup.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(350).start();
    }

    public void slideTabBarOut() {
        tabGroup.animate().translationY(tabGroup.getHeight()).setDuration(350).setInterpolator(new AccelerateInterpolator()).start();
    }

    public int getTabBarVisibility() {
        return tabGroup.getVisibility();
    }

    /**
     * Positions outside 0 to 2 leave the selection unchanged.
     */
    private void updateTabState(int position) {
        switch (position) {
            case 0:
                homeTab.setSelected(true);
                planTab.setSelected(false);
                mineTab.setSelected(false);
                break;
            case 1:
                homeTab.setSelected(false);
                planTab.setSelected(true);
                mineTab.setSelected(false);
                break;
            case 2:
                homeTab.setSelected(false);
                planTab.setSelected(false);
                mineTab.setSelected(true);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions from restoring saved state are printed and swallowed, so a failed restore
        // does not crash the activity.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The push platform's onStart runs only the first time this is reached in the application,
        // since the extra is set true right after; onStop below runs on every stop.
        if (!(SmartToolApplication.getInstance().hasExtra("HAS_SHOW_HUAWEI_SRVICE_DIALOG")
                && (boolean)SmartToolApplication.getInstance().getExtra("HAS_SHOW_HUAWEI_SRVICE_DIALOG"))) {
            pushPlatform.onStart(this);
            SmartToolApplication.getInstance().putExtra("HAS_SHOW_HUAWEI_SRVICE_DIALOG", true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pushPlatform.onStop(this);
    }

    @Override
    public void onPushResult(BaseNewResult<PushBean> result) {
        if (result.getData() != null && result.getData().getResult() != null) {
            PushBean bean = result.getData().getResult();
            // Only results with a positive id are used. The bean is marked type "1", remind type
            // "2" and automatic pull, and the notice opens only when its ahead time and now differ
            // by more than 10.
            if (bean.getId() > 0) {
                bean.setType("1");
                bean.setRemindtype("2");
                bean.setAutomaticPull(true);
                if (Math.abs(TimeUtils.minutesBetween(bean.getAheadtime(), System.currentTimeMillis())) > 10) {
                    presenter.startNoticeActivity(context, bean);
                }
            }
        }
    }

    private void loadUserConfig() {
        // The request carries only the user-config API code. Errors are ignored, so prefs keep
        // their last values.
        Map<String, String> param = RequestParams.buildParams(ApiCode.GetUserConfigMessage.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchUserConfig(param).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onUserConfig((BaseNewResult<UserConfig>) o);
            }

            @Override
            public void onError(ApiException ex) {

            }

            public void onUserConfig(BaseNewResult<UserConfig> result){
                if (result.isSuccessful()) {
                    ResultData<UserConfig> data = result.getData();
                    if (data != null){
                        UserConfig config = data.getResult();
                        if (config != null) {
                            // Server flags are strings: "1" maps to true, and any other value,
                            // including null, maps to false.
                            AppConfig.loggedIn = "1".equals(config.getBigauntview());
                            UserPrefs.getDefaultInstance().setAheadType(config.getAlltodoaheadtype());
                            UserPrefs.getDefaultInstance().setMonthRepeatShow("1".equals(config.getRepeattodoview()));
                            UserPrefs.getDefaultInstance().setShowFestival("1".equals(config.getHolidayview()));
                            UserPrefs.getDefaultInstance().setShowGuessAddSchedule("1".equals(config.getGuessyouwant()));
                            UserPrefs.getDefaultInstance().setSynchronize("1".equals(config.getIssynchrotodo()));
                        }
                    }


                }
            }
        });
    }

    private void loadSystemConfig() {
        // Fetched on every start whether or not a token exists. Errors are ignored, leaving
        // AppConfig.systemConfig and the saved sort array as they were.
        Map<String, String> param = RequestParams.buildParams(ApiCode.SystemConfig.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchSystemConfig(param).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onSystemConfig((BaseNewResult<SystemConfig>) o);
            }

            @Override
            public void onError(ApiException ex) {

            }

            public void onSystemConfig(BaseNewResult<SystemConfig> result){
                if (result.isSuccessful() && result.getData() != null){
                    AppConfig.systemConfig = result.getData().getResult();
                    List<SortTodoUnitBean> list = result.getData().getResult().getSortList();
                    // A null or empty sort list leaves the saved default sort array unchanged;
                    // otherwise the list is stored as JSON.
                    if (list != null && list.size() > 0){
                        String userJsonArray = JsonUtils.getInstance().toJson(list);
                        UserPrefs.getDefaultInstance().setDefaultSortArray(userJsonArray);
                    }
                }
            }
        });
    }

    /**
     * Sticky, so the latest sync event posted before registration is delivered as soon as
     * setUpDatas registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void callback(EventActionBean eventActionBean) {
        if ("event_key_sync_progress".equals(eventActionBean.getAction_key())) {
            // A non-empty pref under the user code plus suffix_all_succ marks a finished full sync
            // for that user; in that case the dialog is only closed.
            String suffix_all_succ=UserPrefs.getDefaultInstance().getUsercode()+"suffix_all_succ";
            if(!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getString(suffix_all_succ))){
                if (syncProgressDialog != null && syncProgressDialog.isShowing()) {
                    syncProgressDialog.dismiss();
                }
            } else {
                // Progress 100 closes the dialog, -1 closes and discards it, and any other value
                // creates it if needed, shows it and updates it. For events 30, 60 and 100, the
                // dialog appears at 30, moves to 60 and closes at 100.
                int curProgress = (int) eventActionBean.getAction_data().get("progress");
                if (curProgress == 100) {
                    syncProgressDialog.setProgress(100);
                    syncProgressDialog.dismiss();
                } else if (curProgress == -1) {
                    if (syncProgressDialog != null && syncProgressDialog.isShowing()) {
                        syncProgressDialog.dismiss();
                        syncProgressDialog = null;
                    }
                } else {
                    if (syncProgressDialog == null) {
                        syncProgressDialog = new SyncProgressDialog.ProgressDialogBuilder(this).build();
                    }
                    if (!syncProgressDialog.isShowing()) {
                        syncProgressDialog.show();
                    }
                    syncProgressDialog.setProgress(curProgress);
                }
            }
        } else if ("event_key_sync_net_fail".equals(eventActionBean.getAction_key())) {
            String suffix_all_succ=UserPrefs.getDefaultInstance().getUsercode()+"suffix_all_succ";
            boolean allSucc=!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getString(suffix_all_succ));
            if(!allSucc){
                if (syncFailDialog == null) {
                    // Shown only when no full sync has finished for this user. The dialog is built
                    // once and reused, cannot be cancelled by back or an outside tap, and its
                    // confirm button restarts the sync service.
                    syncFailDialog = new CommonIosDialog(getActivityContext());
                }
                if (!syncFailDialog.isShowing()) {
                    syncFailDialog.show();
                    syncFailDialog.setTitle("同步失败");
                    syncFailDialog.setContent("请检查网络是否正常");
                    syncFailDialog.setButtonsVisibility(View.GONE);
                    syncFailDialog.setConfirmText("重新同步");
                    syncFailDialog.setCanceledOnTouchOutside(false);
                    syncFailDialog.setCancelable(false);
                    syncFailDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TimeSequenceDatabase.startSyncService(getApplicationContext());
                        }
                    });
                }
            }
            // the failure event is sticky, drop it once handled
            EventBus.getDefault().removeStickyEvent(eventActionBean);
        }
    }

}
