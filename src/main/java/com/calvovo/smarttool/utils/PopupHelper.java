/*
 * Decides when in-app reminder popups may appear and builds them: a notification-permission prompt
 * limited per day and by a week-long window, a WeChat bind or follow guide capped by a lifetime
 * total and one per day, a to-do tip, and microphone permission prompts. Per-day display counts
 * are kept as JSON maps in UserPrefs, keyed by a date string. loadPopupCounts and
 * loadWxPopupCounts read these maps, and the show methods write them back after each display.
 * Dialogs not given an explicit context go to the entry before the last one in the application's
 * activity list. When that list has fewer than two entries, they fall back to the application
 * context. Callers pass one of the TYPE_ constants to showPopupIfAllowed, which delegates to
 * showPopupByType only after its limits pass.
 */
package com.calvovo.smarttool.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.calvovo.library.base.BasePermissionFragment;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.SystemNoticeDialog;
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

import org.joda.time.DateTime;

/**
 * 弹窗管理
 * <p>
 * <pre>
 * 闹钟开启引导弹窗（仅在通知未开启时）：
 *    1.如果从没弹出过 ：弹窗
 *    2.如果已经弹出过:
 *          a：如果距首次弹出大于一周不再弹
 *          b：如果距首次弹出小于一周再看当天已经展示了几次
 *              1.已经展示过两次不展示，
 *              2.没有展示满两次，展示提示，
 *
 *
 * </pre>
 * </p>
 */

public class PopupHelper {
    /**
     * Type codes switched on in showPopupByType; any other value matches no case there, so no
     * dialog is shown.
     */
    public static final int TYPE_NOTIFY_ALARM = 1;
    public static final int TYPE_NOTIFY_SYSTEM = 2;
    public static final int TYPE_WEIXIN = 3;

    //打开闹钟时候的
    public static HashMap<String, Integer> loadPopupCounts() {
        // Maps a date key to how many times the alarm-notification popup was shown that day, so
        // one string pref holds the whole history.
        HashMap<String, Integer> counts;
        String push = UserPrefs.getDefaultInstance().getPushNotice();
        // A null or empty pref yields a fresh empty map, so first use starts with no counts.
        if (TextUtils.isEmpty(push)) {
            counts = new HashMap<>();
        } else {
            // The anonymous TypeToken subclass carries the full generic type to Gson, so values
            // come back as Integer and later comparisons like counts.get(key) < 2 work.
            Type countsType = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            counts = JsonUtils.getInstance().getGson().fromJson(push, countsType);
        }
        return counts;
    }

    //微信推送
    public static HashMap<String, Integer> loadWxPopupCounts() {
        // Same parsing as loadPopupCounts but from a separate pref, so WeChat guide counts never
        // mix with alarm popup counts.
        HashMap<String, Integer> counts;
        String push = UserPrefs.getDefaultInstance().getWeixinNotice();
        if (TextUtils.isEmpty(push)) {
            counts = new HashMap<>();
        } else {
            Type countsType = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            counts = JsonUtils.getInstance().getGson().fromJson(push, countsType);
        }
        return counts;
    }


    /**
     * 显示闹钟对应的弹窗
     *
     * @param context    context
     * @param is         是否作为构造context
     * @param popupStyle style
     * @return 是否展示了弹窗
     */
    public static boolean showPopupIfAllowed(Context context, boolean is, int popupStyle) {
        // Key for today's entry in the count map, in whatever form DateUtils.formatDate gives.
        String key = DateUtils.formatDate(new Date());
        // While notifications are enabled nothing is shown or saved, and the method returns false.
        if (!DeviceUtils.isNotificationEnabled(context)) {
            long time = UserPrefs.getDefaultInstance().getPushNoticeTime();
            // A stored time of 0 is taken as "never shown". The first display records today's
            // count as 1 and the current time before showing.
            if (time == 0) {
                HashMap<String, Integer> counts = loadPopupCounts();
                counts.put(key, 1);
                // The time is written only here, so the seven-day window is measured from the
                // first display, not the latest one.
                UserPrefs.getDefaultInstance().setPushNoticeTime(System.currentTimeMillis());

                UserPrefs.getDefaultInstance().setPushNotice(JsonUtils.getInstance().getGson().toJson(counts).toString());
                showPopupByType(is, context, popupStyle);
                return true;

            }

            DateTime currentTime = new DateTime(System.currentTimeMillis());
            DateTime lastPopupTime = new DateTime(time);
            // Day difference between now and the first display as computed by Utils.daysBetween.
            // Once it exceeds 7, every call falls through to false, since nothing in this class
            // resets the stored time.
            int diffDay = Utils.daysBetween(currentTime, lastPopupTime);
            if (diffDay <= 7) {
                HashMap<String, Integer> counts = loadPopupCounts();
                // First display today stores a count of 1. For example, call one shows and saves
                // 1, call two sees 1 < 2 then shows and saves 2, and call three sees 2 and returns
                // false.
                if (!counts.containsKey(key)) {
                    showPopupByType(is, context, popupStyle);
                    counts.put(key, 1);
                    UserPrefs.getDefaultInstance().setPushNotice(JsonUtils.getInstance().getGson().toJson(counts).toString());
                    return true;
                } else if (counts.get(key) < 2) {
                    showPopupByType(is, context, popupStyle);
                    counts.put(key, counts.get(key) + 1);
                    UserPrefs.getDefaultInstance().setPushNotice(JsonUtils.getInstance().getGson().toJson(counts).toString());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 微信绑定或关注的引导提示
     */
    public static void showWxBindTips(final Context context) {
        // Same date key scheme as the alarm popup, but it indexes the separate WeChat count map.
        String key = DateUtils.formatDate(new Date());
        String userMsg = UserPrefs.getDefaultInstance().getUserMessage();
        // Without a stored user message there is nothing to check, so no guide is shown.
        if (!TextUtils.isEmpty(userMsg)) {
            Type type = new TypeToken<UserMessage>() {
            }.getType();
            UserMessage userMessage = JsonUtils.getInstance().getGson().fromJson(userMsg, type);
            //都已经绑定了
            if ("1".equals(userMessage.getWxbind()) && "1".equals(userMessage.getWxconcerns())) {
                return;
            }
            // Lifetime number of guide displays. The totals go 0→1, then up to 3 through the later
            // branch, after which neither branch runs, so there are at most three displays ever.
            int weixinNoticeTotal = UserPrefs.getDefaultInstance().getWeixinNoticeTotal();
            //如果没有弹出过，那么进入
            if (weixinNoticeTotal == 0) {
                // Shows only when a flag is exactly "0". A flag with any other value, including
                // null, does not trigger the guide.
                if ("0".equals(userMessage.getWxbind()) || "0".equals(userMessage.getWxconcerns())) {
                    HashMap<String, Integer> counts = loadWxPopupCounts();
                    counts.put(key, 1);
                    // setWeixinNotice returns the prefs object, so the total is saved in the same
                    // chained statement.
                    UserPrefs.getDefaultInstance().setWeixinNotice(JsonUtils.getInstance().getGson().toJson(counts).toString()).setWeixinNoticeTotal(1);
                    showWxGuide(context, userMessage);
                }
            } else if (weixinNoticeTotal < 3) {//如果弹出次数小于3
                HashMap<String, Integer> counts = loadWxPopupCounts();
                //如果包含这个key，并且这一天没有弹出过,弹出一次，否则就忽略掉
                if (counts.containsKey(key)) {
                    // A day already recorded with 1 is skipped, which keeps the guide to at most
                    // one display per day.
                    if (counts.get(key) < 1) {
                        if ("0".equals(userMessage.getWxbind()) || "0".equals(userMessage.getWxconcerns())) {
                            counts.put(key, 1);
                            UserPrefs.getDefaultInstance().setWeixinNotice(JsonUtils.getInstance().getGson().toJson(counts).toString()).setWeixinNoticeTotal(weixinNoticeTotal + 1);
                            showWxGuide(context, userMessage);
                        }
                    }
                } else {//不包含，那么就存入这个key，显示弹窗，绑定或者关注一个就弹出，否则就啥也不干
                    // First call on a new day within the three-display cap. It records the day and
                    // increments the total before showing.
                    if ("0".equals(userMessage.getWxbind()) || "0".equals(userMessage.getWxconcerns())) {
                        counts.put(key, 1);
                        UserPrefs.getDefaultInstance().setWeixinNotice(JsonUtils.getInstance().getGson().toJson(counts).toString()).setWeixinNoticeTotal(weixinNoticeTotal + 1);
                        showWxGuide(context, userMessage);
                    }
                }


            }

        }
    }

    /**
     * 展示微信绑定我们相关的功能
     */
    public static void showWxGuide(final Context context, UserMessage userMessage) {
        // The very first call only clears the first-time flag and shows nothing. The attempt
        // counted by showWxBindTips therefore produces no dialog that time.
        if (UserPrefs.getDefaultInstance().isFirstBandWeixinDialog()) {
            UserPrefs.getDefaultInstance().setFirstBandWeixinDialog(false);
        } else {
            // Binding takes priority. The follow dialog is shown only when the bind flag is not
            // "0" and the follow flag is "0".
            if ("0".equals(userMessage.getWxbind())) {
                final WeixinNoticeDialog dialog;
                // size() - 2 >= 0 means the list holds at least two activities, so get(size() - 2)
                // is in range.
                if (SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0) {
                    dialog = new WeixinNoticeDialog(SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size() - 2));
                } else {
                    dialog = new WeixinNoticeDialog(SmartToolApplication.getInstance().getApplicationContext());
                }
                dialog.show();
                dialog.setKnowClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The app id comes from AppConfig. The API registers it and checks that
                        // WeChat is installed before sending the login request.
                        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.getConfig("WEIIXN_APPID"), true);
                        api.registerApp(AppConfig.getConfig("WEIIXN_APPID"));

                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showShortToast("您还未安装微信客户端");
                        } else {
                            SendAuth.Req req = new SendAuth.Req();
                            // The request asks for the user-info scope, and the state string is
                            // sent so it comes back with the auth response.
                            req.scope = "snsapi_userinfo";
                            req.state = "shiguangxu_wx_login";
                            api.sendReq(req);
                            // Login type 4 is recorded in prefs once the auth request is sent.
                            UserPrefs.getDefaultInstance().setWeixinLoginType(4);
                        }

                    }
                });
            } else if ("0".equals(userMessage.getWxconcerns())) {
                if (SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0) {
                    showCopyWxDialog(SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size() - 2));
                } else {
                    showCopyWxDialog(SmartToolApplication.getInstance().getApplicationContext());
                }
            }
        }


    }

    /**
     * 展示时光序订阅号
     */
    public static void showCopyWxDialog(final Context context) {
        // The chosen context must be usable both for the dialog and, later, for the clipboard
        // service and starting WeChat.
        final WeixinFollowDialog weixinFollowDialog = new WeixinFollowDialog(context);
        weixinFollowDialog.show();
        weixinFollowDialog.setKnowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinFollowDialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies fixed text to the clipboard before opening WeChat, so the user can paste
                // it there, as the toast says.
                ClipData clip = ClipData.newPlainText(null, "时光序APP");
                clipboard.setPrimaryClip(clip);

                ToastUtils.showShortToast("复制成功,进入微信粘贴即可!");
                openWeChat(context);
            }
        });
    }

    /**
     * Launches WeChat's launcher activity by explicit package and class name rather than through
     * the WeChat SDK.
     */
    private static void openWeChat(Context context) {
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may be the application context,
            // which cannot start an activity without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShortToast("请先安装微信客户端");
        }

    }


    /**
     * When isContext is true the caller's context hosts the dialog. Otherwise it uses the
     * activity-list entry before the last, or the application context.
     */
    public static void showPopupByType(boolean isContext, Context context, int type) {
        switch (type) {
            //闹钟开启提示弹窗
            case TYPE_NOTIFY_ALARM:
                // Shows the dialog first, then fills in its image, text and confirm listener.
                final NoticeDialog noticeDialog = createPopupDialog(isContext, context);
                noticeDialog.show();
                noticeDialog.setTitleImage(R.drawable.img_naozhong_popup);
                noticeDialog.setTitle("开启消息通知");
                noticeDialog.setDetail("闹钟设置好了，需要开启通知权限\n小序才能提醒你哦~");
                noticeDialog.setConfirmText("马上开启");
                noticeDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        // The settings screen is opened with the application context, not the
                        // dialog's host.
                        DeviceUtils.openNotificationSettings(SmartToolApplication.getInstance().getApplicationContext());
                    }
                });
                break;
            //系统消息提醒弹窗
            case TYPE_NOTIFY_SYSTEM:
                final NoticeDialog systemNoticeDialog = createPopupDialog(isContext, context);
                systemNoticeDialog.show();
                systemNoticeDialog.setTitleImage(R.drawable.pupop_img_notice);
                systemNoticeDialog.setTitle("开启消息通知");
                systemNoticeDialog.setDetail("开启系统通知权限，\n小序才能提醒你健康作息哦~");
                systemNoticeDialog.setConfirmText("马上开启");
                systemNoticeDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        systemNoticeDialog.dismiss();
                        DeviceUtils.openNotificationSettings(SmartToolApplication.getInstance().getApplicationContext());
                    }
                });
                break;
            //关注微信公众号的系统消息提醒
            case TYPE_WEIXIN:
                // TYPE_WEIXIN uses SystemNoticeDialog, which has its own confirm listener setter,
                // so it cannot share createPopupDialog.
                final SystemNoticeDialog systemNoticeDialog1;
                if (isContext) {
                    systemNoticeDialog1 = new SystemNoticeDialog(context);
                } else {
                    if (SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0) {
                        systemNoticeDialog1 = new SystemNoticeDialog(SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size() - 2));
                    } else {
                        systemNoticeDialog1 = new SystemNoticeDialog(SmartToolApplication.getInstance().getApplicationContext());
                    }
                }

                systemNoticeDialog1.show();
                systemNoticeDialog1.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        systemNoticeDialog1.dismiss();
                        DeviceUtils.openNotificationSettings(SmartToolApplication.getInstance().getApplicationContext());
                    }
                });
                break;
        }
    }

    @NonNull
    private static NoticeDialog createPopupDialog(boolean isContext, Context context) {
        // Same host selection as showPopupByType's TYPE_WEIXIN case: caller context, else the
        // entry before the last activity, else the application context.
        return isContext ? new NoticeDialog(context) : SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0 ? new NoticeDialog(SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size() - 2)) : new NoticeDialog(SmartToolApplication.getInstance().getApplicationContext());
    }

    /**
     * 待办提示
     */
    public static void showTodoListTip(final Context activity) {
        // Keeps showing on every call while the pref flag is true. Only the "不再提示" button clears
        // it, and simply dismissing the dialog leaves it set.
        if (UserPrefs.getDefaultInstance().isScheduleChangeDaibanNotice()) {
            final NoticeDialog dialog;
            if (SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0) {
                dialog = new NoticeDialog(SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size() - 2));
            } else {
                dialog = new NoticeDialog(SmartToolApplication.getInstance().getApplicationContext());
            }
            dialog.show();
            dialog.setTitleImage(R.drawable.img_addsun_after_popup);
            dialog.setTitle("日程变为待办清单");
            dialog.setDetail("添加子任务后的日程\n将会自动添加到待办清单中~\n记得完成哦~");
            dialog.setConfirmText("不再提示");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UserPrefs.getDefaultInstance().setScheduleChangeDaibanNotice(false);
                }
            });
        }
    }

    public static void showMicrophonePermissionDialog(final BasePermissionsActivity activity) {
        // Unlike the other popups, the dialog is hosted by the given activity and nothing is
        // rate-limited.
        final NoticeDialog dialog = new NoticeDialog(activity);
        dialog.show();
        dialog.setTitleImage(R.drawable.pupup_img_microphone);
        dialog.setTitle("无法使用麦克风");
        dialog.setDetail("语音添加日程，告别手动输入\n语音进行总结，说出你的感受");
        dialog.setConfirmText("马上开启");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                // Requests RECORD_AUDIO with request code 1. The dialog is dismissed only in the
                // all-granted callback. The other callback leaves it open and shows a toast
                // pointing to system settings.
                activity.performRequestPermissions(null, permissions, 1, new BasePermissionsActivity.PermissionCallback() {
                    @Override
                    public void onPermissionAllGranted() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionGranted(int[] grantResults) {
                        ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                    }
                });
            }
        });

    }

    public static void showMicrophonePermissionDialog(final BasePermissionFragment fragment) {
        // Fragment counterpart of the activity version. The dialog is hosted by
        // fragment.getActivity(), and the request goes through fragment.checkPermissions with the
        // same callbacks.
        final NoticeDialog dialog = new NoticeDialog(fragment.getActivity());
        dialog.show();
        dialog.setTitleImage(R.drawable.pupup_img_microphone);
        dialog.setTitle("无法使用麦克风");
        dialog.setDetail("语音添加日程，告别手动输入\n语音进行总结，说出你的感受");
        dialog.setConfirmText("马上开启");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                // Uses the same request code 1 and callback type as the activity variant, so both
                // report results the same way.
                fragment.checkPermissions(null, permissions, 1, new BasePermissionsActivity.PermissionCallback() {
                    @Override
                    public void onPermissionAllGranted() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionGranted(int[] grantResults) {
                        ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                    }
                });
            }
        });

    }

}
