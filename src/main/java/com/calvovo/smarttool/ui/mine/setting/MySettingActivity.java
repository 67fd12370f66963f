/*
 * Settings screen that routes each row tap to another page, an app store link, cache clearing or
 * logout. Rows are looked up in setUpViews, the cache size and exit row visibility are set in
 * setUpDatas, and listeners are attached in setListenner. Clearing the cache and logging out share
 * one confirmation dialog and the isLogout flag, which each row's tap sets before the dialog opens
 * so the confirm button knows which action to run. Logging out resets stored user and lock
 * settings, tells the server, closes the local schedule database and restarts the main container
 * screen.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.mine.recyclebin.RecycleBinNewActivity;
import com.calvovo.smarttool.utils.SafeCenterStore;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.widght.CommonIosDialog;

import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 设置页面<br>
 **/
public class MySettingActivity extends BaseTitleActivity implements View.OnClickListener {
    private LinearLayout safeLayout;
    private LinearLayout aboutLayout;
    private LinearLayout helpLayout;
    private LinearLayout praiseLayout;
    private LinearLayout clearCacheLayout;
    private TextView cacheSizeText;
    private LinearLayout goodReviewLayout;
    private LinearLayout recycleBinLayout;
    private LinearLayout exitLayout;
    /**
     * Confirmation dialog shared by the clear-cache and logout flows; showConfirmDialog replaces
     * it on each call, and the cache callbacks read it to dismiss it.
     */
    private CommonIosDialog dialog;
    /**
     * Selects which action a confirm runs: true after the exit row is tapped with a token present,
     * false after the clear-cache row is tapped, and it keeps its last value until one of those
     * rows is tapped again.
     */
    private boolean isLogout = false;
    /**
     * Dialog shown instead of the plain confirm when schedules are waiting to upload; kept in a
     * field so its own cancel listener can dismiss it.
     */
    private CommonIosDialog uploadDialog;

    @Override
    protected int generateLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void setUpViews() {
        safeLayout = (LinearLayout) findViewById(R.id.safe_linear);
        aboutLayout = (LinearLayout) findViewById(R.id.about_linear);
        helpLayout = (LinearLayout) findViewById(R.id.help_linear);
        clearCacheLayout = (LinearLayout) findViewById(R.id.clearcashe_linear);
        praiseLayout = (LinearLayout) findViewById(R.id.prise_linear);
        cacheSizeText = (TextView) findViewById(R.id.cashe_size);
        goodReviewLayout = (LinearLayout) findViewById(R.id.goodpingjia_linear);
        exitLayout = (LinearLayout) findViewById(R.id.exit_linear);
        recycleBinLayout = (LinearLayout) findViewById(R.id.recycle_linear);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("设置");
        // The label shows whatever string ImageLoader reports for the current cache; clearCache
        // later overwrites it with a fixed zero value.
        cacheSizeText.setText(ImageLoader.getCacheSize(context));
        // An empty or null token means no user is logged in, so the exit row is hidden; the same
        // check is repeated in the click handlers.
        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            exitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListenner() {

        //安全中心
        safeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "personal_center_setting_safe_bt", "单击“安全密码”");
                // With no token the user is sent to the login screen instead of the lock settings
                // page.
                if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                    startActivitywithnoBundle(LoginOneActivity.class);
                } else {
                    startActivitywithnoBundle(SafeActivity.class);
                }
            }
        });
        // 关于我们
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "personal_center_setting_about_bt", "单击“关于我们”");
                startActivitywithnoBundle(AboutUsActivity.class);
            }
        });
        // 清除缓存
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset the shared flag so the confirm button clears the cache even if the exit
                // row was tapped earlier.
                isLogout = false;
                BehaviorTracker.trackClick(context, "personal_center_setting_caching_bt", "单击“清除缓存”");
                showConfirmDialog("清除缓存", "您确定清除缓存吗?");
            }
        });
        goodReviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A market: URI opens the store listing for this app's own package; if no
                    // installed app handles it, startActivity throws ActivityNotFoundException,
                    // which the catch turns into a toast.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("请先安装个应用市场");
                }
            }
        });
        //退出
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "personal_center_setting_quit_bt", "单击“退出登录”");
                // With no token this falls back to the login screen rather than logging out.
                if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                    startActivitywithnoBundle(LoginOneActivity.class);
                } else {
                    isLogout = true;
                    // Schedules still waiting to upload would be lost on logout, so a different
                    // dialog is shown that offers uploading them first.
                    if (TodoPlanRepository.getInstance().getPendingUploads().size() > 0) {
                        uploadDialog = new CommonIosDialog(MySettingActivity.this).setTitle("您有未上传的日程")
                                .setContent("退出登录后将丢失这些日程，\n是否确认退出登录吗").setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The server logout call is made before logout() resets
                                        // the stored user data, and the schedule database is
                                        // closed last.
                                        requestLogout();
                                        logout();
                                        TimeSequenceDatabase.closeDatabase(getApplicationContext());
                                    }
                                }).setCancelText("立即上传")
                                .setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uploading keeps the user logged in; on success or
                                        // failure only a toast is shown and the loading dialog
                                        // hidden, so logging out takes another tap on the exit
                                        // row.
                                        uploadDialog.dismiss();
                                        showLoadingDialog();
                                        TodoPlanRepository.getInstance().syncPendingUploads(new ApiSubscriber() {
                                            @Override
                                            public void onError(NetErrors.ApiException e) {
                                                ToastUtils.showShortToast("上传失败");
                                                hideLoadingDialog();
                                            }

                                            @Override
                                            public void onNext(Object o) {
                                                ToastUtils.showShortToast("上传成功");
                                                hideLoadingDialog();
                                            }
                                        });
                                    }
                                });
                        uploadDialog.show();
                    } else {
                        showConfirmDialog("退出登录", "确定退出登录?");
                    }
                }
            }
        });
        //日程回收站
        recycleBinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "personal_center_setting_recycle_bt", "单击“日程回收站”");
                startActivitywithnoBundle(RecycleBinNewActivity.class);
            }
        });
        //帮助中心
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadUrlActivity.class);
                // The help address comes from the system configuration held in AppConfig and is
                // passed with a title to the web page screen.
                intent.putExtra("url", AppConfig.systemConfig.getHelp_center());
                intent.putExtra("title", "帮助中心");
                startActivity(intent);
                BehaviorTracker.trackClick(context, "personal_center_help_bt", "单击“帮助中心”");
            }
        });
        //给个好评
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "personal_center_praise_bt", "单击”给个好评");
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("请先安装个应用市场");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                // Same branch as the confirm dialog's listener, but without the server logout
                // request or closing the schedule database.
                if (isLogout) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    logout();
                    dialog.dismiss();
                } else {
                    clearCache();
                }
                break;

        }
    }

    /**
     * Local part of logout: clears stored user data, the push alias and tags, and the gesture and
     * fingerprint locks, then replaces the main container screen and finishes this one. Callers
     * make the server call and close the database themselves.
     */
    private void logout() {
        //清空用户信息
        UserPrefs.getDefaultInstance().initDefaults();

        // JPush takes an int sequence number to match its result callback; a random UUID hash
        // supplies a new one for each call.
        JPushInterface.deleteAlias(context, UUID.randomUUID().hashCode());
        JPushInterface.cleanTags(context, UUID.randomUUID().hashCode());
        // The stored pattern and both lock switches are cleared; the bean is read, changed and
        // written back as a whole, so its other fields stay as they were read.
        SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
        safeCenterBean.setmChosenPattern(null);
        safeCenterBean.setGesturePassLock(false);
        safeCenterBean.setZhiwenLock(false);
        SafeCenterStore.saveSafeCenter(safeCenterBean);

        // Only the first ContainerActivity found is finished; a fresh one is started below so the
        // main screen comes back with the reset user data.
        for (BaseActivity activity : SmartToolApplication.getInstance().getActivities()) {
            if (activity instanceof ContainerActivity) {
                activity.finish();
                break;
            }
        }


        ScheduleAppWidget.sendExitLoginBroadcast();
        startActivitywithnoBundle(ContainerActivity.class);
        // Subscribers to this string event are told of the logout, and RESULT_OK reports it to a
        // caller that started this screen for a result.
        EventBus.getDefault().post("com.calvovo.smarttool.exit");
        setResult(RESULT_OK);
        context.finish();
    }

    /**
     * Builds a new dialog into the shared field on each call; the confirm listener reads isLogout
     * when clicked, not when built.
     */
    private void showConfirmDialog(String title, String content) {
        dialog = new CommonIosDialog(this).setTitle(title)
                .setContent(content).setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLogout) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            requestLogout();
                            logout();
                            TimeSequenceDatabase.closeDatabase(getApplicationContext());
                            dialog.dismiss();
                        } else {
                            clearCache();
                        }
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void clearCache() {
        showLoadingDialog();
        // The cache is cleared on an IO thread and results are delivered on the main thread, so
        // the subscriber may touch views and dialogs.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                //调取清空缓存方法
                ImageLoader.clearCache(context);
                // A single null item signals success; onNext, not onCompleted, does the UI work.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the loading and confirm dialogs are still closed, but the size label
                // keeps its old value.
                hideLoadingDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                LogUtils.Logger.error("", e.toString());
            }

            @Override
            public void onNext(Void avoid) {
                hideLoadingDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The label is set to a fixed zero rather than measured again.
                cacheSizeText.setText("0.0M");
                ToastUtils.showShortToast("清除成功");
            }
        });
    }

    /**
     * 登出
     */
    private void requestLogout() {
        // Parameters are built from the logout API code alone, with the other three arguments
        // passed as null.
        Map<String, String> params = RequestParams.buildParams(ApiCode.UserLoginOut.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onError(NetErrors.ApiException e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The untyped result is cast to the envelope shape this request returns
                        // before it is passed on.
                        BaseNewResult<Map<String, String>> body = (BaseNewResult<Map<String, String>>) o;
                        handleLogoutResult(body);
                    }

                });
    }

    private void handleLogoutResult(BaseNewResult<Map<String, String>> result) {
    }
}
