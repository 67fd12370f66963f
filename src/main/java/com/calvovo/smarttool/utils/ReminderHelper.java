package com.calvovo.smarttool.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.broadcast.PushClickBroadcast;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.mine.individuation.ring.SchedulePushRingSettingActivity;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.SystemNoticeDialog2;
import com.calvovo.smarttool.widght.WeixinFollowDialog;
import com.calvovo.smarttool.widght.WeixinNoticeDialog;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.necer.ncalendar.utils.Utils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * 提醒辅助类（声音/震动、微信提示、日程转待办提示、系统推送通知等）
 *
 */

public class ReminderHelper {

    /**
     * 播放日程响铃 (声音或震动)
     *
     * @param context 上下文对象
     */
    public static void playFocusRing(Context context) {
        // Any exception from reading the preference, parsing the JSON or starting playback is
        // printed and swallowed, so a bad stored ring never reaches the caller.
        try {
            // Type values other than the four constants checked below produce neither sound nor
            // vibration.
            int type = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
            // 1-震动 2-不处理 3-响铃 4-震动加响铃
            if (type == SchedulePushRingSettingActivity.TYPE_VIBRATE) {
                // Vibrates for 5000 ms with no sound.
                TodoIconHelper.vibrateDevice(context, 5000);
            } else if (type == SchedulePushRingSettingActivity.TYPE_QUIET) {

            } else if (type == SchedulePushRingSettingActivity.TYPE_RING) {
                Type ringType = new TypeToken<FoucesRingBean>() {
                }.getType();
                String ringStr = UserPrefs.getDefaultInstance().getPushNoticeMusic();
                // Gson returns null for a null or empty stored string, and that falls through to
                // the bundled push_notice sound below.
                FoucesRingBean soundBean = JsonUtils.getInstance().getGson().fromJson(ringStr, ringType);
                if (soundBean != null) {
                    // In this method, type "1" means a bundled raw sound looked up by its name.
                    // Any other type streams the bean's url.
                    if ("1".equals(soundBean.getType())) {
                        // The resource is resolved by name at run time, so renaming a raw file
                        // breaks this lookup without any compile error.
                        int resId = context.getResources().getIdentifier(soundBean.getLocalUrlResource(), "raw", context.getPackageName());
                        MediaVibrator.getInstance(context).playResource(resId, false, false);
                    } else {
                        MediaVibrator.getInstance(context).playUrl(soundBean.getUrl(), false, false);
                    }
                } else {
                    // No saved ring choice, so the bundled default notice sound is played.
                    MediaVibrator.getInstance(context).playResource(R.raw.push_notice,false,false);
                }
            } else if (type == SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE) {
                // This branch repeats the TYPE_RING logic after a 5000 ms vibration, so any change
                // to the ring selection must be made in both branches.
                TodoIconHelper.vibrateDevice(context, 5000);
                Type ringType = new TypeToken<FoucesRingBean>() {
                }.getType();
                String ringStr = UserPrefs.getDefaultInstance().getPushNoticeMusic();
                FoucesRingBean soundBean = JsonUtils.getInstance().getGson().fromJson(ringStr, ringType);
                if (soundBean != null) {
                    if ("1".equals(soundBean.getType())) {
                        int resId = context.getResources().getIdentifier(soundBean.getLocalUrlResource(), "raw", context.getPackageName());
                        MediaVibrator.getInstance(context).playResource(resId, false, false);
                    } else {
                        MediaVibrator.getInstance(context).playUrl(soundBean.getUrl(), false, false);
                    }
                } else {
                    MediaVibrator.getInstance(context).playResource(R.raw.push_notice,false,false);
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the caller gets no sign that playback failed.
            e.printStackTrace();
        }
    }

    /**
     * 播放定时响铃 (声音或震动)
     *
     * @param context 上下文对象
     */
    public static void playAlarmRing(Context context, AlarmClockBean alarmClockBean) {
        // Any failure while parsing or playing is caught below, so an alarm with a corrupt ring
        // preference just stays silent.
        try {
            // sleeptime is checked first, so a bean with both times set uses the sleeping ring.
            // With neither time set, or a null bean, nothing plays.
            if (alarmClockBean != null && !TextUtils.isEmpty(alarmClockBean.getSleeptime())) {
                Type ringType = new TypeToken<FoucesRingBean>() {
                }.getType();
                // Sleeping alarms keep their own ring preference, separate from the schedule
                // notice music.
                String ringStr = UserPrefs.getDefaultInstance().getSleepingClockRing();
                FoucesRingBean soundBean = JsonUtils.getInstance().getGson().fromJson(ringStr, ringType);
                if (soundBean != null) {
                    // The selection order differs from playFocusRing. An empty type streams the
                    // url, and type "1" streams only when a url is present. Everything else,
                    // including type "1" with an empty url, plays a raw resource looked up by
                    // localUrlResource.
                    if(TextUtils.isEmpty(soundBean.getType())){
                        MediaVibrator.getInstance(context).playUrl(soundBean.getUrl(),false,false);
                    }else if("1".equals(soundBean.getType()) && !TextUtils.isEmpty(soundBean.getUrl())){
                        MediaVibrator.getInstance(context).playUrl(soundBean.getUrl(), false, false);
                    }else{
                        int resId = context.getResources().getIdentifier(soundBean.getLocalUrlResource(), "raw", context.getPackageName());
                        MediaVibrator.getInstance(context).playResource(resId, false, false);
                    }
                } else {
                    // With no saved choice, the bundled default alarm ring is played.
                    MediaVibrator.getInstance(context).playResource(R.raw.ring_weac_alarm_clock_default, false, false);

                }

            } else if (alarmClockBean != null && !TextUtils.isEmpty(alarmClockBean.getWakeuptime())) {
                Type ringType = new TypeToken<FoucesRingBean>() {
                }.getType();
                // Wake-up alarms read the get-up ring preference and then apply the same selection
                // rules as the sleeping branch.
                String ringStr = UserPrefs.getDefaultInstance().getGetupClockRing();
                FoucesRingBean soundBean = JsonUtils.getInstance().getGson().fromJson(ringStr, ringType);
                if (soundBean != null) {

                    // Same three-way choice as the sleeping branch: an empty type streams the url,
                    // and type "1" streams when a url exists. Otherwise the raw resource is found
                    // by name.
                    if(TextUtils.isEmpty(soundBean.getType())){
                        MediaVibrator.getInstance(context).playUrl(soundBean.getUrl(),false,false);
                    }else if("1".equals(soundBean.getType()) && !TextUtils.isEmpty(soundBean.getUrl())){
                        MediaVibrator.getInstance(context).playUrl(soundBean.getUrl(), false, false);
                    }else{
                        int resId = context.getResources().getIdentifier(soundBean.getLocalUrlResource(), "raw", context.getPackageName());
                        MediaVibrator.getInstance(context).playResource(resId, false, false);
                    }
                } else {
                    // Default alarm ring when no get-up ring is saved.
                    MediaVibrator.getInstance(context).playResource(R.raw.ring_weac_alarm_clock_default, false, false);
                }
            }
        } catch (Exception e) {
            // Swallowed like the other ring methods, so the caller cannot detect a failed alarm
            // sound.
            e.printStackTrace();
        }
    }

    /**
     * 播放完成响铃 (声音或震动)
     *
     * @param context 上下文对象
     */
    public static void playScheduleFinishRing(Context context) {
        // 完成日程响铃设置
        int type = UserPrefs.getDefaultInstance().getFinishRingType();
        // 1-震动 2-不处理 3-响铃 4-震动加响铃
        if (type == 1) {
            // Type 1 gives a short 1000 ms vibration only. Types 2 and any unlisted value do
            // nothing, because no branch matches them.
            TodoIconHelper.vibrateDevice(context, 1000);
            return;
        } else if (type == 3) {
            // Unlike the other ring methods, this one has no outer try, so an exception from Gson
            // parsing the stored finish music reaches the caller.
            Type ringType = new TypeToken<FoucesRingBean>() {
            }.getType();
            String ringStr = UserPrefs.getDefaultInstance().getFinishNoticeMusic();
            FoucesRingBean soundBean = JsonUtils.getInstance().getGson().fromJson(ringStr, ringType);
            if (soundBean != null) {
                // Type "1" always plays the bundled schedule_finish sound, whatever
                // localUrlResource holds.
                if ("1".equals(soundBean.getType())) {
                    MediaVibrator.getInstance(context).playResource(R.raw.schedule_finish, false, false);
                } else {
                    // If streaming the url throws, the bundled finish sound plays instead, so the
                    // user still hears something.
                    try {
                        MediaVibrator.getInstance(context).playUrl(soundBean.getUrl(), false, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Fallback after a failed stream.
                        MediaVibrator.getInstance(context).playResource(R.raw.schedule_finish, false, false);
                    }
                }
            } else {
                // No saved finish music, so the bundled sound is used.
                MediaVibrator.getInstance(context).playResource(R.raw.schedule_finish, false, false);
            }
            return;
        } else if (type == 4) {
            // Type 4 vibrates for 1000 ms and then follows the same sound selection as type 3.
            // Keep the two branches in step.
            TodoIconHelper.vibrateDevice(context, 1000);
            Type ringType = new TypeToken<FoucesRingBean>() {
            }.getType();
            String ringStr = UserPrefs.getDefaultInstance().getFinishNoticeMusic();
            FoucesRingBean soundBean = JsonUtils.getInstance().getGson().fromJson(ringStr, ringType);
            if (soundBean != null) {
                if ("1".equals(soundBean.getType())) {
                    MediaVibrator.getInstance(context).playResource(R.raw.schedule_finish, false, false);
                } else {
                    try {
                        MediaVibrator.getInstance(context).playUrl(soundBean.getUrl(), false, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MediaVibrator.getInstance(context).playResource(R.raw.schedule_finish, false, false);
                    }
                }
            } else {
                MediaVibrator.getInstance(context).playResource(R.raw.schedule_finish, false, false);
            }
            return;
        }
    }

    // 获取每天开启通知提示的次数（日期 -> 次数）
    public static HashMap<String, Integer> loadDailyShowCounts() {
        // The stored value is a JSON object mapping a date string, made by the library
        // DateUtils.format, to the number of notification-permission prompts shown that day. The
        // same formatter is used for lookups in showGuideIfNeeded.
        String val = UserPrefs.getDefaultInstance().getPushNotice();
        HashMap<String, Integer> mDailyShowGuideCounts;
        // An empty preference yields a new empty mutable map, so callers can put into it without a
        // null check.
        if (TextUtils.isEmpty(val)) {
            mDailyShowGuideCounts = new HashMap<>();

        } else {
            Type type = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            // Callers change the returned map and serialize it back through setPushNotice; nothing
            // here saves it.
            mDailyShowGuideCounts = JsonUtils.getInstance().getGson().fromJson(val, type);
        }
        return mDailyShowGuideCounts;
    }

    // 获取每天微信提示的次数（日期 -> 次数）
    public static HashMap<String, Integer> loadWxPopupCounts() {
        // Same shape as loadDailyShowCounts, but it holds WeChat prompt counts per day, read from
        // the getWeixinNotice preference.
        String val = UserPrefs.getDefaultInstance().getWeixinNotice();
        HashMap<String, Integer> mWxPopupCounts;
        // No saved history gives an empty map, which checkWxBindPrompt fills and stores.
        if (TextUtils.isEmpty(val)) {
            mWxPopupCounts = new HashMap<>();
        } else {
            Type type = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            mWxPopupCounts = JsonUtils.getInstance().getGson().fromJson(val, type);
        }
        return mWxPopupCounts;
    }

    /**
     * 检查是否需要提示开启通知权限
     *
     * @param context   上下文对象
     * @param forceShow true 时使用传入的上下文创建对话框
     * @return true - 弹出提示, false - 未弹出提示
     */
    public static boolean showGuideIfNeeded(Context context, boolean forceShow) {
        // step1 检查系统通知权限
        // step2 首次提示后7天内，每天最多弹出2次
        String todayDate = com.calvovo.library.util.DateUtils.format(new Date());
        // The prompt is considered only while system notifications are disabled. When they are
        // enabled, the method returns false without touching any counter.
        boolean enabled = DeviceUtils.isNotificationEnabled(context);
        if (!enabled) {
            // preTime is written only on the very first prompt, so the day window below is
            // measured from that first prompt, not from the latest one.
            long preTime = UserPrefs.getDefaultInstance().getPushNoticeTime();
            if (preTime == 0) { // 无提示记录直接弹出
                // First prompt ever: today is recorded with count 1 and the timestamp is saved
                // before the dialog is shown.
                HashMap<String, Integer> mDailyShowGuideCounts = loadDailyShowCounts();
                mDailyShowGuideCounts.put(todayDate, 1);
                UserPrefs.getDefaultInstance().setPushNoticeTime(System.currentTimeMillis());
                UserPrefs.getDefaultInstance().setPushNotice(JsonUtils.getInstance()
                        .getGson().toJson(mDailyShowGuideCounts).toString());
                showConfirmDialog(forceShow, context);
                return true;
            } else {
                DateTime today = new DateTime(System.currentTimeMillis());
                DateTime preDay = new DateTime(preTime);
                // The day difference between now and the first prompt must be at most 7 for any
                // further prompt.
                int between = Utils.daysBetween(today, preDay);
                if (between <= 7) {
                    HashMap<String, Integer> mDailyShowGuideCounts = loadDailyShowCounts();
                    // No entry for today means this is the first prompt of the day: the dialog is
                    // shown and today is stored as 1.
                    if (!mDailyShowGuideCounts.containsKey(todayDate)) {
                        showConfirmDialog(forceShow, context);
                        mDailyShowGuideCounts.put(todayDate, 1);
                        UserPrefs.getDefaultInstance().setPushNotice(JsonUtils.getInstance()
                                .getGson().toJson(mDailyShowGuideCounts).toString());
                        return true;
                    } else {
                        Integer integer = mDailyShowGuideCounts.get(todayDate);
                        // The daily cap is 2. A stored 1 shows the dialog and saves 2. A stored 2
                        // fails this test and falls through to return false.
                        if (integer < 2) {
                            showConfirmDialog(forceShow, context);
                            // The compound assignment stores the incremented value, so a stored 1
                            // becomes 2.
                            mDailyShowGuideCounts.put(todayDate, integer += 1);
                            UserPrefs.getDefaultInstance().setPushNotice(JsonUtils.getInstance()
                                    .getGson().toJson(mDailyShowGuideCounts).toString());
                            return true;
                        }
                    }
                }
            }
        }
        // Reached when notifications are enabled, the window has passed, or today's cap is used
        // up.
        return false;
    }

    /**
     * 检查是否需要提示绑定或关注微信
     *
     * @param context 上下文对象
     */
    public static void checkWxBindPrompt(Context context) {
        // The date string used as the key into the WeChat prompt map. It must be formatted the
        // same way as the stored keys.
        String curDate = com.calvovo.library.util.DateUtils.format(new Date());
        String userMsg = UserPrefs.getDefaultInstance().getUserMessage();
        // Without cached user data nothing is prompted or recorded.
        if (!TextUtils.isEmpty(userMsg)) {
            Type type = new TypeToken<UserMessage>() {
            }.getType();
            UserMessage userInfo = JsonUtils.getInstance().getGson().fromJson(userMsg, type);

            boolean flag = false;
            // A user who has both bound WeChat and followed the account is never prompted.
            if ("1".equals(userInfo.getWxbind()) && "1".equals(userInfo.getWxconcerns())) {
                flag = false;
            } else {
                // The running total of WeChat prompts across all days, kept apart from the per-day
                // map.
                int wxPopupCount = UserPrefs.getDefaultInstance().getWeixinNoticeTotal();
                if (wxPopupCount == 0) { // 尚无提示记录
                    // Only an explicit "0" for bind or follow triggers a prompt, so a null or
                    // other value does not.
                    if ("0".equals(userInfo.getWxbind()) || "0".equals(userInfo.getWxconcerns())) {
                        flag = true;
                        HashMap<String, Integer> mWxPopupCounts = loadWxPopupCounts();
                        mWxPopupCounts.put(curDate, 1);
                        UserPrefs.getDefaultInstance().setWeixinNotice(JsonUtils.getInstance()
                                .getGson().toJson(mWxPopupCounts).toString()).setWeixinNoticeTotal(1);

                    }
                } else { // 已有提示记录
                    // At most 3 prompts in total. For example, a total of 2 with no entry today
                    // prompts and saves 3, and every later call fails this test.
                    if (wxPopupCount < 3) {
                        HashMap<String, Integer> mWxPopupCounts = loadWxPopupCounts();
                        if (mWxPopupCounts.containsKey(curDate)) { // 当天已有记录
                            Integer count = mWxPopupCounts.get(curDate);
                            // This method only ever writes 1 into the map, so a date already
                            // present blocks a second prompt that day. Only a stored value below 1
                            // would let one through.
                            if (count < 1 && ("0".equals(userInfo.getWxbind()) || "0".equals(userInfo.getWxconcerns()))) {
                                flag = true;
                                mWxPopupCounts.put(curDate, 1);
                                UserPrefs.getDefaultInstance().setWeixinNotice(JsonUtils.getInstance()
                                        .getGson().toJson(mWxPopupCounts).toString()).setWeixinNoticeTotal(wxPopupCount + 1);
                            }
                        } else { // 当天没有记录
                            // A new day with prompts left: show the prompt and add one to the
                            // total.
                            if ("0".equals(userInfo.getWxbind()) || "0".equals(userInfo.getWxconcerns())) {
                                flag = true;
                                mWxPopupCounts.put(curDate, 1);
                                UserPrefs.getDefaultInstance().setWeixinNotice(JsonUtils.getInstance()
                                        .getGson().toJson(mWxPopupCounts).toString()).setWeixinNoticeTotal(wxPopupCount + 1);
                            }
                        }
                    }
                }
            }
            // flag is true only when the counters above have just been updated.
            if (flag) {
                showWxBindPrompt(context, userInfo);
            }
        }
    }

    /**
     * 显示微信绑定或关注提示
     *
     * @param context  上下文对象
     * @param userInfo 用户信息
     */
    public static void showWxBindPrompt(Context context, UserMessage userInfo) {
        // When the first-dialog flag is set, this call only clears it and shows nothing, so the
        // first prompt after the flag is set is skipped.
        if (UserPrefs.getDefaultInstance().isFirstBandWeixinDialog()) {
            UserPrefs.getDefaultInstance().setFirstBandWeixinDialog(false);
            return;
        }
        if ("0".equals(userInfo.getWxbind())) {// 未绑定微信
            WeixinNoticeDialog dialog;
            // The host is the activity second from the top of the list; a size of at least 2 is
            // required for that index. Otherwise the dialog falls back to the application context.
            if (SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0) {
                dialog = new WeixinNoticeDialog(SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance()
                        .getActivities().size() - 2));
            } else {
                dialog = new WeixinNoticeDialog(SmartToolApplication.getInstance().getApplicationContext());
            }

            // The dialog is shown first and its button listener is attached after.
            dialog.show();
            dialog.setKnowClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The WeChat API is created and registered with the app id from AppConfig each
                    // time the button is pressed.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.get("WEIIXN_APPID"), true);
                    api.registerApp(AppConfig.get("WEIIXN_APPID"));
                    // Without the WeChat client, only a toast appears and no login request is
                    // sent.
                    boolean canLogin = api.isWXAppInstalled();
                    if (!canLogin) {
                        ToastUtils.showShortToast("您还未安装微信客户端");
                    } else {
                        // Sends a WeChat SendAuth request with the userinfo scope and a fixed
                        // state string. The result is delivered through the WeChat SDK, not
                        // returned here.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "shiguangxu_wx_login";
                        api.sendReq(req);
                        // Login type 4 is saved in UserPrefs after the request is sent.
                        UserPrefs.getDefaultInstance().setWeixinLoginType(4);
                    }

                }
            });
        } else if ("0".equals(userInfo.getWxconcerns())) { // 微信没有关注时光序公众号
            if (UserPrefs.getDefaultInstance().isFirstBandWeixinDialog()) {
                UserPrefs.getDefaultInstance().setFirstBandWeixinDialog(false);
                return;
            }
            // A user who has bound WeChat but not followed the account gets the
            // copy-name-and-open-WeChat dialog, hosted the same way as above.
            if (SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0) {
                showCopyWeChatDialog(SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance()
                        .getActivities().size() - 2));
            } else {
                showCopyWeChatDialog(SmartToolApplication.getInstance().getApplicationContext());
            }
        }
    }

    /**
     * When the button is pressed, the dialog is dismissed, the account name is copied to the
     * clipboard, a toast is shown, and WeChat is launched so the user can paste the name into its
     * search.
     */
    public static void showCopyWeChatDialog(final Context context) {
        final WeixinFollowDialog dialog = new WeixinFollowDialog(context);
        dialog.show();
        dialog.setKnowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 复制公众号名称
                ClipboardManager cmb = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is null; only the plain-text account name matters for pasting.
                cmb.setPrimaryClip(ClipData.newPlainText(null,
                        "时光序APP"));
                ToastUtils.showShortToast("复制成功,进入微信粘贴即可!");
                // Launching comes after the copy, so the name is already on the clipboard when
                // WeChat opens.
                openWeChat(context);
            }
        });
    }

    // 打开微信
    private static void openWeChat(Context context) {
        try {
            // Opens WeChat's launcher activity through an explicit component, rather than relying
            // on the package's default launch intent.
            Intent intent = new Intent();
            // 微信主界面
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");

            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the context can be the application context, which cannot
            // start an activity without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShortToast("请先安装微信客户端");
        }
    }

    /**
     * 显示开启通知权限对话框
     *
     * @param forceShow true 时使用传入的上下文创建对话框
     * @param context   上下文对象
     */
    public static void showConfirmDialog(boolean forceShow, Context context) {
        // With forceShow, the caller's context hosts the dialog. Otherwise the second-from-top
        // activity is used, with the application context as fallback.
        SystemNoticeDialog2 dialog;
        if (forceShow) {
            dialog = new SystemNoticeDialog2(context);
        } else {
            if (SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0) {
                dialog = new SystemNoticeDialog2(SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance()
                        .getActivities().size() - 2));
            } else {
                dialog = new SystemNoticeDialog2(SmartToolApplication.getInstance().getApplicationContext());
            }
        }
        dialog.show();
        dialog.setKnowListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Settings are opened with the application context rather than the dialog's host.
                DeviceUtils.openNotificationSettings(SmartToolApplication.getInstance().getApplicationContext());
            }
        });

    }

    /**
     * The tip shows every time while the preference is true. Only the "不再提示" button turns it off;
     * closing the dialog any other way leaves it on.
     */
    public static void showScheduleToTodoTip(Context context) {
        boolean scheduleChangeDaibanNotice = UserPrefs.getDefaultInstance().isScheduleChangeDaibanNotice();
        if (scheduleChangeDaibanNotice) {
            final NoticeDialog dialog;
            if (SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0) {
                dialog = new NoticeDialog(SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance()
                        .getActivities().size() - 2));
            } else {
                dialog = new NoticeDialog(SmartToolApplication.getInstance().getApplicationContext());
            }
            dialog.show();
            // The title image and texts are set after show(), so the dialog must accept updates
            // while it is visible.
            dialog.setTitleImage(R.drawable.img_addsun_after_popup);
            dialog.setTitle("日程变为待办清单");
            dialog.setDetail("添加子任务后的日程\n将会自动添加到待办清单中~\n记得完成哦~");
            dialog.setConfirmText("不再提示");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Clearing the preference means later calls return without creating a dialog.
                    UserPrefs.getDefaultInstance().setScheduleChangeDaibanNotice(false);
                }
            });
        }
    }

    /**
     * 显示推送通知
     *
     * @param pushMsg   推送消息
     * @param pushImg   推送图片
     * @param pushTitle
     * @param pushcontent
     * @param rightText
     * @param context
     */
    public static void showPushNotification(JSONObject pushMsg, Bitmap pushImg, String pushTitle, String pushcontent, String rightText, Context context) {
        // Builds one notification per call from a custom RemoteViews layout. Tapping it sends a
        // broadcast carrying the push JSON.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // An explicit intent to PushClickBroadcast, also tagged with an action and a category.
        // push_data holds the JSON text, or an empty string when pushMsg is null.
        Intent clickIntent = new Intent(context, PushClickBroadcast.class);
        clickIntent.setAction("com.calvovo.smarttool.click.push");
        clickIntent.addCategory("com.calvovo.smarttool");
        clickIntent.putExtra("push_data", pushMsg == null ? "" : pushMsg.toString());
        // Every push uses its own random request code, so each notification keeps its own
        // PendingIntent. Tapping an older notification delivers that notification's push_data.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The custom layout is used as the expanded (big) content view; the collapsed view uses
        // the standard title and text.
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_view);
        //更新Remote里面的控件对象
        mRemoteViews.setImageViewResource(R.id.icon_app, R.drawable.ic_launcher);
        // The time shown is when the notification is built, in "HH:mm aa" format.
        String time = com.calvovo.library.util.DateUtils.format(new Date(), "HH:mm aa");
        mRemoteViews.setTextViewText(R.id.tv_time, time);

        // Without a bitmap, im_pic keeps whatever the layout defines.
        if (pushImg != null) {
            //加载图片
            mRemoteViews.setImageViewBitmap(R.id.im_pic, pushImg);
        }

        // An empty title hides tv_title, so the detail text moves up instead of leaving a blank
        // line.
        if (!TextUtils.isEmpty(pushTitle)) {
            mRemoteViews.setViewVisibility(R.id.tv_title, View.VISIBLE);
            mRemoteViews.setTextViewText(R.id.tv_title, pushTitle);
        } else {
            mRemoteViews.setViewVisibility(R.id.tv_title, View.GONE);
        }
        mRemoteViews.setTextViewText(R.id.tv_detail, pushcontent);
        // Points at the bundled push_notice sound by resource id.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_notice);
        try {
            // From Android O, a channel is required. Creating a channel whose id already exists
            // does not change its importance or sound, and the channel's settings take precedence
            // over setSound and setDefaults on the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("my_channel", "时光序", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(mChannel);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel")
                        .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(pushcontent)
                        .setCustomBigContentView(mRemoteViews) // 自定义布局
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSound(uri)
                        .setContentIntent(clickPendingIntent);
                // A random id posts each push as a separate notification instead of replacing the
                // previous one.
                manager.notify(UUID.randomUUID().hashCode(), builder.build());
            } else {

                // Below O the channel id is not used, so null is passed.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null)
                        .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(pushcontent)
                        /** 自定义布局 */
                        .setCustomBigContentView(mRemoteViews)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSound(uri)
                        .setContentIntent(clickPendingIntent);

                manager.notify(UUID.randomUUID().hashCode(), builder.build());
            }
        } catch (Exception e) {
            // Failures while building or posting are only logged; the push is lost silently.
            e.printStackTrace();
        }
    }


}
