/*
 * Records user behavior events and reports them to a server through the login network client. One
 * shared UserBehaviorModel holds the current event. Each track method overwrites its url, title,
 * network type, event type and position, and some overloads also set the referrer, then calls
 * reportBehavior to submit the model's data params. buildPageParams turns an activity's simple
 * class name into a url/title map. getBehaviorModel must run before any track method or
 * buildPageParams, because those use the field directly.
 */
package com.calvovo.smarttool.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.AppConfig;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.UserBehaviorModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为跟踪上报工具类
 *
 */
public class BehaviorTracker {
    /**
     * 用户行为信息实体对象
     */
    private static UserBehaviorModel behaviorModel;

    /**
     * Creates the single shared model on the first call and returns that same instance on every
     * later call, so all track methods write into one object.
     */
    public static UserBehaviorModel getBehaviorModel() {
        if (behaviorModel == null) {
            behaviorModel = new UserBehaviorModel();
        }
        return behaviorModel;
    }

    /**
     * Maps an activity's simple class name to a map with the keys url and title, and returns null
     * instead of a map for a null or empty name. An unlisted name still gets a map with both
     * values empty. For example, buildPageParams("Foo") gives url "" and title "", and a later
     * report using that url is skipped by reportBehavior's empty-url check.
     */
    public static Map<String, String> buildPageParams(String clzName) {
        if (TextUtils.isEmpty(clzName)) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        // These empty defaults are what an unmatched name ends up with, since the switch has no
        // default branch.
        String url = "";
        String title = "";

        // A String switch compares with equals, so matching is case-sensitive and needs the exact
        // simple name.
        switch (clzName) {
            case "ContainerActivity":
                url = "home_page";
                title = "打开首页（登录状态）";

                break;
            case "TimeHelperActivity":
                url = "home_cat_page";
                title = "打开龙猫助手";

                break;
            case "PersonMessageActivity":
                url = "home_personal_center_page";
                title = "打开”个人中心“页面";

                break;
            case "HandWriteScheduleActivity":
                url = "home_add_page";
                title = "打开”日程添加“页面";

                break;
            case "PlanScheduleDetailActivity":
                url = "home_edit_agenda_page";
                title = "打开日程编辑页面";

                break;
            case "SelectAheadtimeActivity":
                url = "edit_agenda_ahead_page";
                title = "打开“提醒时间”页面";

                break;
            case "SelectRepeattypeActivity":
                url = "edit_agenda_repeat_page";
                title = "打开重复页面";

                break;
            case "ScheduleLocationActivity":
                url = "edit_agenda_location_page";
                title = "打开”位置“";

                break;
            case "UnConfirmActivity":
                url = "personal_center_backlog_page";
                title = "打开“待办清单”";

                break;
            case "DaySheduleActivity":
                url = "personal_center_all_agenda_page";
                title = "打开“全部日程”";

                break;
            case "AppListActivity":
                // Besides choosing url and title, this case writes the referrer into the shared
                // model, so getBehaviorModel must have run already. The referrer then stays set
                // for later events that do not overwrite it.
                behaviorModel.setReferrer("personal_center_page");
                url = "personal_center_applets_page";
                title = "打开”小程序“页面";

                break;
            case "MySettingActivity":
                url = "personal_center_setting_page";
                title = "打开“设置”页面";

                break;
            case "SafeActivity":
                url = "personal_center_setting_safe_page";
                title = "打开“安全密码”页面";

                break;
            case "DaySummaryActivity":
                url = "applets_diary_page";
                title = "打开”日总结“";

                break;
            case "RecordSearchActivity":
                url = "applets_diary_search_page";
                title = "打开日总结”搜索“页面";

                break;
            case "RecordAddActivity":
                url = "applets_diary_add_page";
                title = "打开”添加日总结“页面";

                break;
            case "RecordAddDetailActivity":
                url = "applets_dairy_details_page";
                title = "打开“日总结详情页”";

                break;
            case "WeatherActivity":
                url = "applets_weather_page";
                title = "打开“天气”页面";

                break;
            case "ParticularCalendraActivity":
                url = "applets_calendar_page";
                title = "打开“万年历”页面";

                break;
            case "AlarmClockMainActivity":
                url = "applets_alarm_clock_page";
                title = "打开“闹钟”页面";

                break;
            case "AlarmClockActivity":
                url = "applets_alarm_clock_edit_page";
                title = "打开闹钟编辑页";

                break;
            case "BirthdayTreeActivity":
                url = "applets_birthday_page";
                title = "打开“生日”页面";

                break;
            case "BirthEditActivity":
                url = "applets_birthday_add_page";
                title = "打开”添加生日“页面";

                break;
            case "BirthDayDetailActivity":
                url = "applets_birthday_add_page";
                title = "打开“生日详情页”";

                break;
            case "LoginOneActivity":
                url = "login_register_judge_page";
                title = "打开“登录注册判定页”";

                break;
            case "LoginActivity":
                url = "login_page";
                title = "登录注册判定页：打开”登录页“";

                break;
            case "ForgetPassActivity":
                url = "login_forget_page";
                title = "登录页:打开”忘记密码“页面";

                break;
            case "RegisterActivity":
                url = "register_page";
                title = "登录注册判定页：打开”注册页“";

                break;
            case "RecycleBinActivity":
                url = "personal_center_setting_recycle_page";
                title = "打开“日程回收站”";

                break;
            case "UnConfirmSearchActivity":
                url = "personal_center_backlog_search_page";
                title = "打开待办搜索界面”";

                break;
            case "DayScheduleSearchActivity":
                url = "personal_center_all_agenda_search_page";
                title = "搜索“全部日程”界面”";

                break;
            case "SuggestionActivity":
                url = "personal_center_feedback_page";
                title = "意见反馈界面”";

                break;
            case "ScehduleNoticeActivity":
                url = "ahead_agenda_page";
                title = "打开日程提醒“页面”";

                break;
        }

        // Both keys are always put, even when empty, so readers get a value for each.
        params.put("url", url);
        params.put("title", title);

        return params;
    }

    /**
     * 页面浏览、曝光
     *
     * @param ctx
     * @param url   模块、菜单地址
     * @param title 菜单标题
     */
    public static void trackView(Context ctx, String url, String title) {

        // 页面浏览、曝光
        behaviorModel.setUrl(url);
        // This overload leaves the referrer untouched, so whatever an earlier call stored is sent
        // again with this view event.
        behaviorModel.setTitle(title);
        // Network type is read from the context on every event, so each report carries the
        // connection state at that moment.
        behaviorModel.setNetworktype(AppConfig.getNetworkType(ctx));
        behaviorModel.setEtype("view");
        // Position is reset because the model is shared; without this, a position set by
        // trackClickWithPosition would be sent with this event too.
        behaviorModel.setPosition("");

        reportBehavior();

    }

    /**
     * 页面浏览、曝光
     *
     * @param ctx
     * @param url      模块、菜单地址
     * @param title    菜单标题
     * @param referrer 来源模块、菜单地址
     */
    public static void trackView(Context ctx, String url, String title, String referrer) {
        // 页面浏览、曝光
        behaviorModel.setUrl(url);
        behaviorModel.setTitle(title);
        behaviorModel.setNetworktype(AppConfig.getNetworkType(ctx));
        // Replaces the stored referrer, which then persists in the shared model for later events
        // that do not set it.
        behaviorModel.setReferrer(referrer);
        behaviorModel.setEtype("view");
        behaviorModel.setPosition("");

        reportBehavior();
    }

    /**
     * 普通点击
     *
     * @param ctx
     * @param url   模块、菜单地址
     * @param title 菜单标题
     */
    public static void trackClick(Context ctx, String url, String title) {

        behaviorModel.setUrl(url);
        // Same field updates as the matching trackView overload except the event type; the
        // referrer is kept from earlier calls.
        behaviorModel.setTitle(title);
        behaviorModel.setNetworktype(AppConfig.getNetworkType(ctx));
        behaviorModel.setEtype("click");
        behaviorModel.setPosition("");

        reportBehavior();

    }

    /**
     * 普通点击
     *
     * @param ctx
     * @param url      模块、菜单地址
     * @param title    菜单标题
     * @param referrer 来源模块、菜单地址
     */
    public static void trackClick(Context ctx, String url, String title, String referrer) {
        behaviorModel.setUrl(url);
        behaviorModel.setTitle(title);
        behaviorModel.setNetworktype(AppConfig.getNetworkType(ctx));
        behaviorModel.setReferrer(referrer);
        behaviorModel.setEtype("click");
        behaviorModel.setPosition("");

        reportBehavior();
    }

    /**
     * 普通点击
     *
     * @param ctx
     * @param url      模块、菜单地址
     * @param title    菜单标题
     * @param position 内容标题
     */
    public static void trackClickWithPosition(Context ctx, String url, String title, String position) {
        behaviorModel.setUrl(url);
        behaviorModel.setTitle(title);
        // Unlike the other overloads, which keep the referrer, this one clears it, so a positioned
        // click is reported with no source.
        behaviorModel.setReferrer("");
        behaviorModel.setNetworktype(AppConfig.getNetworkType(ctx));
        behaviorModel.setEtype("click");
        behaviorModel.setPosition(position);

        reportBehavior();
    }

    /**
     * 长按事件
     *
     * @param ctx
     * @param url   模块、菜单地址
     * @param title 菜单标题
     */
    public static void trackPress(Context ctx, String url, String title) {

        behaviorModel.setUrl(url);
        behaviorModel.setTitle(title);
        behaviorModel.setNetworktype(AppConfig.getNetworkType(ctx));
        // Event type "press" is the only thing that sets these reports apart from plain clicks.
        behaviorModel.setEtype("press");
        behaviorModel.setPosition("");

        reportBehavior();

    }

    /**
     * 长按事件
     *
     * @param ctx
     * @param url      模块、菜单地址
     * @param title    菜单标题
     * @param referrer 来源模块、菜单地址
     */
    public static void trackPressWithReferrer(Context ctx, String url, String title, String referrer) {
        behaviorModel.setUrl(url);
        behaviorModel.setTitle(title);
        behaviorModel.setNetworktype(AppConfig.getNetworkType(ctx));
        behaviorModel.setReferrer(referrer);
        behaviorModel.setEtype("press");
        behaviorModel.setPosition("");

        reportBehavior();
    }


    /**
     * 滑动事件
     *
     * @param ctx
     * @param url   模块、菜单地址
     * @param title 菜单标题
     */
    public static void trackSlide(Context ctx, String url, String title) {
        // 滑动事件
        behaviorModel.setUrl(url);
        // Like the other three-argument methods, this leaves the referrer as previously set.
        behaviorModel.setTitle(title);
        behaviorModel.setNetworktype(AppConfig.getNetworkType(ctx));
        behaviorModel.setEtype("slide");
        behaviorModel.setPosition("");

        reportBehavior();
    }


    /**
     * 提交数据
     */
    public static void reportBehavior() {
        // Nothing is sent while url is null or empty, which covers an unmatched buildPageParams
        // result and a model that has never been given a url.
        if (!TextUtils.isEmpty(behaviorModel.getUrl())) {
            // Sends the model's data params with the login network client's submitAck and
            // subscribes to the response.
            SmartToolApplication.getLoginNetClient().submitAck(behaviorModel.getDataParams())
                    .subscribe(new ApiSubscriber<BaseNewResult>() {

                        @Override
                        public void onNext(BaseNewResult result) {
                            // The result is forwarded to handleResult, which is empty, so a
                            // successful response changes no state.
                            handleResult(result);

                        }

                        public void handleResult(BaseNewResult result) {

                        }

                        // Errors are accepted and dropped: a failed report is neither retried nor
                        // passed back to the caller.
                        @Override
                        public void onError(NetErrors.ApiException exception) {

                        }

                    });
        }
    }
}
