/*
 * Startup screen that sends the user to the first-run guide, the login screen or the main
 * container, then starts background work. setUpViews stores the device id in AppConfig and starts
 * Umeng analytics. setUpDatas navigates first, then starts loading the schedule script, fetches
 * user config (only when a token is stored) and system config, registers JPush tags and alias, and
 * starts the sync service. Both config fetches write their replies into the static AppConfig and
 * into UserPrefs when they arrive, so other code reads them from there rather than from this
 * activity.
 */
package com.calvovo.smarttool.ui.loading;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.model.SortTodoUnitBean;
import com.calvovo.smarttool.model.SystemConfig;
import com.calvovo.smarttool.model.UserConfig;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.guide.FirstGuideActivity;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.utils.SafeCenterStore;
import com.calvovo.smarttool.utils.ScheduleParser;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LoadingActivity extends BasePermissionsActivity {

    @Override
    protected void setUpViews() {
        // The device id goes into the shared static AppConfig.userToken; this is separate from the
        // login token kept in UserPrefs.
        AppConfig.userToken = DeviceUtils.getDeviceId(this);

        // Umeng is started with the channel read from the application context; the last argument,
        // the push secret, is null.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", AnalyticsConfig.getChannel
                (SmartToolApplication.getInstance().getApplicationContext()),
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    @Override
    protected void setUpDatas() {
        // Navigation runs first. finish() inside it only schedules the activity's end, so every
        // call below still runs in this same pass.
        openFirstScreen();
        ScheduleParser.loadScriptAsync(getApplicationContext());
        // User settings are fetched only when a login token is stored; system config below is
        // fetched for everyone.
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            loadUserConfig();
        }
        loadSystemConfig();
        registerPushTags();
        TimeSequenceDatabase.startSyncService(getApplicationContext());
        // A stored token with no usercode counts as an incomplete login and is wiped, so any later
        // token check treats the user as logged out. This runs after openFirstScreen, so the
        // current launch has already picked its screen using the old token.
        if(!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())
                &&TextUtils.isEmpty(UserPrefs.getDefaultInstance().getUsercode())){
            UserPrefs.getDefaultInstance().setToken("");
        }
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_loading;
    }

    /**
     * Picks the next screen: the guide while isFirstInNew holds, else login when no token is
     * stored, else the main container. Each branch finishes this activity, so Back does not return
     * to it.
     */
    private void openFirstScreen() {
        if (UserPrefs.getDefaultInstance().isFirstInNew()) {
            startActivitywithnoBundle(FirstGuideActivity.class);
            context.finish();
        } else {
            SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
            Bundle bundle = null;
            // The gesture flag is added only when the lock is on and a pattern has been saved;
            // otherwise the bundle stays null.
            if (safeCenterBean.isGesturePassLock()&&safeCenterBean.getmChosenPattern()!=null) {
                bundle = new Bundle();
                bundle.putBoolean("has_gesture_lock", true);
            }
            // The login path drops the lock flag; only the container receives the bundle.
            if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                startActivitywithnoBundle(LoginOneActivity.class);
                context.finish();
            } else {
                startActivity(ContainerActivity.class, bundle);
                context.finish();
            }
        }
    }

    @Override
    protected void setListenner() {

    }

    /**
     * Fetches system settings with no payload. onError is empty, so a failed request leaves
     * AppConfig.systemConfig and the stored sort order as they were.
     */
    private void loadSystemConfig() {
        Map params = RequestParams.buildParams(ApiCode.SystemConfig.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchSystemConfig(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {

                    }

                    public void handleResult(BaseNewResult<SystemConfig> systemConfigBaseNewResult) {
                        if (systemConfigBaseNewResult.isSuccessful() && systemConfigBaseNewResult
                                .getData() != null) {
                            // Held in static memory for the life of the process; nothing in this
                            // method writes it to storage.
                            AppConfig.systemConfig = systemConfigBaseNewResult.getData().getResult
                                    ();
                            List<SortTodoUnitBean> sortTodoUnitBeans = systemConfigBaseNewResult
                                    .getData().getResult().getSortList();
                            // Only a non-empty list replaces the default sort stored as JSON; a
                            // null or empty list keeps the previous value.
                            if (sortTodoUnitBeans != null && sortTodoUnitBeans.size() > 0) {
                                UserPrefs.getDefaultInstance().setDefaultSortArray(JsonUtils.getInstance()
                                        .toJson(sortTodoUnitBeans));
                            }
                        }
                    }
                });


    }

    /**
     * Copies the server-side user settings into AppConfig and UserPrefs. Each nested null check
     * means a partial reply changes nothing, and errors are ignored.
     */
    private void loadUserConfig() {
        Map params = RequestParams.buildParams(ApiCode.GetUserConfigMessage.getNo(), null, null,
                null);
        SmartToolApplication.getLoginNetClient().fetchUserConfig(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<UserConfig>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {

            }

            public void handleResult(BaseNewResult<UserConfig> userConfig) {
                if (userConfig.isSuccessful()) {
                    ResultData<UserConfig> userConfigResultData = userConfig.getData();
                    if (userConfigResultData != null) {
                        UserConfig userConfig1 = userConfigResultData.getResult();
                        if (userConfig1 != null) {
                            // The server sends flags as strings. Only exactly "1" means on, so
                            // "0", null or any other value turns the setting off; for example,
                            // getHolidayview() returning "1" stores true for showing festivals.
                            AppConfig.loggedIn = "1".equals(userConfig1.getBigauntview());
                            UserPrefs.getDefaultInstance().setAheadType(userConfig1
                                    .getAlltodoaheadtype());
                            UserPrefs.getDefaultInstance().setMonthRepeatShow("1".equals
                                    (userConfig1.getRepeattodoview()));
                            UserPrefs.getDefaultInstance().setShowFestival("1".equals(userConfig1
                                    .getHolidayview()));
                            UserPrefs.getDefaultInstance().setShowGuessAddSchedule("1".equals
                                    (userConfig1.getGuessyouwant()));
                            UserPrefs.getDefaultInstance().setSynchronize("1".equals
                                    (userConfig1.getIssynchrotodo()));
                        }
                    }
                }
            }
        });

    }

    /**
     * Registers JPush tags built from the current date plus two fixed platform tags, then binds
     * the stored push token as the alias.
     */
    private void registerPushTags() {
        Set<String> tags = new HashSet<>();
        Calendar calendar = Calendar.getInstance();
        Date d = new Date();
        calendar.setTime(d);
        tags.add(calendar.get(Calendar.YEAR) + "");
        tags.add(calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.MONTH) + 1);
        tags.add(calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.MONTH) + 1 + "_" +
                calendar.get(Calendar.DAY_OF_MONTH));
        tags.add("时光序" + "android");
        tags.add("android");
        // The sequence number for this call is the hash of a random UUID, so it differs from
        // launch to launch.
        JPushInterface.setTags(context, UUID.randomUUID().hashCode(), tags);
        // The alias is set only when a push token is stored; BandPhoneActivity saves one after a
        // successful bind.
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getPushToken())) {
            JPushInterface.setAlias(context, 0, UserPrefs.getDefaultInstance().getPushToken());
        }

    }


}
