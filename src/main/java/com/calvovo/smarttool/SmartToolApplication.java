/*
 * Sets up process-wide services when the app starts. These are four LivelihoodService clients with
 * different interceptors and timeouts, push, the Baidu map SDK, location, the screenshot observer,
 * the per-user database and the behavior-tracking model. A lifecycle callback counts started
 * activities to detect moves between foreground and background. It stores that flag in UserPrefs
 * and posts a back-to-front event once the gesture lock's idle time has passed. While an activity
 * is resumed, screenshots are watched; a detected one is recomposed, saved under the app's img
 * folder, shown in a dialog and written back over the system file. Page views are reported as
 * BaseActivity instances are created, and ensureLoggedIn sends users without a token to a login
 * screen.
 */
package com.calvovo.smarttool;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.base.BaseApplication;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.RetrofitClient;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.api2.LivelihoodApi;
import com.calvovo.smarttool.api2.RefererInterceptor;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.model.ScreenshotBean;
import com.calvovo.smarttool.model.UserBehaviorModel;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginActivity;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.login.LoginSessionCallback;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.BitmapUtils;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.utils.LocationHelper;
import com.calvovo.smarttool.utils.MediaFileUtils;
import com.calvovo.smarttool.utils.SafeCenterStore;
import com.calvovo.smarttool.utils.ScreenshotHelper;
import com.calvovo.smarttool.utils.ScreenshotObserver;
import com.calvovo.smarttool.widght.ScreenshotDialog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Relies on BaseApplication for the activity list, the top activity and the static instance.
 */
public class SmartToolApplication extends BaseApplication {

    /**
     * Built once in onCreate and null before it. All four share the LivelihoodApi interceptor and
     * logging, and differ only in the extra interceptor and the timeouts.
     */
    private static LivelihoodApi.LivelihoodService loginNetClient;
    private static LivelihoodApi.LivelihoodService netClient;
    private static LivelihoodApi.LivelihoodService retryNetClient;
    private static LivelihoodApi.LivelihoodService longRetryNetClient;

    public LocationHelper appHelper;
    /**
     * Activities started but not yet stopped; zero means the app is in the background.
     */
    private int activeActivityCount = 0;
    /**
     * Time of the last move to the background. It is zero until the first move, so the first
     * foreground check counts minutes since the epoch.
     */
    private long backgroundTimeMillis;

    /**
     * Created in onCreate; started on every resume and stopped on every pause.
     */
    private ScreenshotObserver screenshotObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug = true;
        // Login client: default timeouts plus LoginSessionCallback. The Handler is bound to the
        // main looper because onCreate runs on the main thread.
        loginNetClient = new RetrofitClient<LivelihoodApi.LivelihoodService>(this)
                .addInterceptor(new LivelihoodApi())
                .setLogEnabled(true)
                .addInterceptor(new LoginSessionCallback(this, new Handler(), BaseNewResult.class))
                .createService();
        // Plain client with neither a session callback nor custom timeouts.
        netClient = new RetrofitClient<LivelihoodApi.LivelihoodService>(this)
                .addInterceptor(new LivelihoodApi())
                .setLogEnabled(true)
                .createService();
        // Same as the login client, but with all three timeout values set to 3.
        retryNetClient = new RetrofitClient<LivelihoodApi.LivelihoodService>(this)
                .addInterceptor(new LivelihoodApi())
                .setLogEnabled(true)
                .setTimeouts(3, 3, 3, null)
                .addInterceptor(new LoginSessionCallback(this, new Handler(), BaseNewResult.class))
                .createService();
        // Timeout values of 5, and a RefererInterceptor in place of the session callback.
        longRetryNetClient = new RetrofitClient<LivelihoodApi.LivelihoodService>(this)
                .addInterceptor(new LivelihoodApi())
                .setLogEnabled(true)
                .setTimeouts(5, 5, 5, null)
                .addInterceptor(new RefererInterceptor(this, BaseNewResult.class))
                .createService();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        SDKInitializer.initialize(getApplicationContext());
        // Baidu map results then use BD09LL coordinates.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        appHelper = new LocationHelper(getApplicationContext());
        screenshotObserver = ScreenshotObserver.create(getApplicationContext());
        // The database opens before the behavior model and lifecycle callbacks are set up.
        initDatabase();
        // initUserBehaviorModel goes through getInstance(), which throws while instance is still
        // null.
        initUserBehaviorModel();
        registerActivityCallbacks();
    }

    /**
     * Throws IllegalStateException instead of returning null, so callers need no null check but
     * must not run before the instance is set.
     */
    public static SmartToolApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Application is not created.");
        }
        return (SmartToolApplication) instance;
    }

    public static LivelihoodApi.LivelihoodService getNetClient() {
        return netClient;
    }

    public static LivelihoodApi.LivelihoodService getLoginNetClient() {
        return loginNetClient;
    }

    public static LivelihoodApi.LivelihoodService getRetryNetClient() {
        return retryNetClient;
    }

    public static LivelihoodApi.LivelihoodService getLongRetryNetClient() {
        return longRetryNetClient;
    }

    /**
     * Last location passed to setLocation; null until then.
     */
    private BDLocation location;
    /**
     * Readies the time parser before a to-do is shown for editing; a start from a notice skips
     * the loading screen that otherwise reads it.
     */
    public void prepare() {
        com.calvovo.smarttool.utils.ScheduleParser.loadScriptAsync(this);
    }

    public BDLocation getLocation() {
        return location;
    }
    public void setLocation(BDLocation location) {
        this.location = location;
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked before the increment, so only the first start from zero counts as
                // returning to the foreground.
                if (activeActivityCount == 0) {
                    // 回到前台
                    LogUtils.Logger.log("application", "切换到前台");
                    UserPrefs.getDefaultInstance().setAtFront(true);
                    // Whole minutes away, truncated by integer division; for example, 150,000 ms
                    // gives 2.
                    int minute = (int) ((System.currentTimeMillis() - backgroundTimeMillis) / 1000 / 60);
                    SafeCenterBean bean = SafeCenterStore.getSafeCenter();
                    // Fires only if the gesture lock is on, a pattern exists and the time away has
                    // reached the threshold. With a 5-minute threshold, 4 minutes 59 seconds away
                    // gives 4, so no event.
                    if (bean.getMinute() <= minute && bean.isGesturePassLock() && bean.getmChosenPattern() != null) {
                        EventBus.getDefault().post(new EventActionBean("event_key_back_to_front"));
                    }
                }
                activeActivityCount++;
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                MobclickAgent.onResume(activity);
                // The callback is replaced on every resume so it captures the currently resumed
                // activity for permission requests.
                screenshotObserver.setCallback(new ScreenshotObserver.ScreenshotCallback() {
                    @Override
                    public void onScreenshot(final String localMediaFile, final String systemSettingMediaFile) {
                        // Without write access to external storage, permission is requested first,
                        // and the replacement runs only from onPermissionAllGranted.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // 检查存储空间权限
                            String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // If the top activity cannot request permissions, this screenshot is
                            // not handled at all.
                            if (SmartToolApplication.getInstance().getTopActivity() instanceof BasePermissionsActivity) {
                                ((BasePermissionsActivity) activity).performRequestPermissions(null, perms, 1, new BasePermissionsActivity.PermissionCallback() {
                                    @Override
                                    public void onPermissionAllGranted() {
                                        replaceSystemScreenshot(getApplicationContext(), systemSettingMediaFile, localMediaFile);
                                    }

                                    @Override
                                    public void onPermissionGranted(int[] requestCodes) {
                                        // This callback only shows a toast asking the user to
                                        // enable the permission in system settings.
                                        ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                    }
                                });
                            }
                        } else {
                            replaceSystemScreenshot(getApplicationContext(), systemSettingMediaFile, localMediaFile);
                        }
                    }
                });
                screenshotObserver.start();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MobclickAgent.onPause(activity);
                // Stopping on every pause means screenshots are watched only while an activity is
                // resumed.
                if (screenshotObserver != null) {
                    screenshotObserver.stop();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decremented before the check, so the last stop brings the count to zero and
                // records the move to the background.
                activeActivityCount--;
                if (activeActivityCount == 0) {
                    // 回到后台
                    LogUtils.Logger.log("application", "切换到后台");
                    // Read back by onActivityStarted to work out how long the app was away.
                    backgroundTimeMillis = System.currentTimeMillis();
                    UserPrefs.getDefaultInstance().setAtFront(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Fills the shared behavior model with a fixed source tag, the device id, the Umeng channel,
     * the OS release and the app version code as text.
     */
    private void initUserBehaviorModel() {
        UserBehaviorModel model = BehaviorTracker.getBehaviorModel();
        model.setEfrom("sgx");
        model.setDevicetag(DeviceUtils.getDeviceId(this));
        model.setChannel(AnalyticsConfig.getChannel(getInstance().getApplicationContext()));
        model.setSystemversion(Build.VERSION.RELEASE);
        model.setProductversion(com.calvovo.library.util.AppConfig.getAppVersionCode(this) + "");
    }

    // 打开数据库
    private void initDatabase() {
        // Only a stored usercode opens the per-user database, and db_init is recorded as an extra
        // only in that case.
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getUsercode())) { // 登录状态下打开本地数据库
            TimeSequenceDatabase.initDatabase(this, UserPrefs.getDefaultInstance().getUsercode());
            putExtra("db_init", true);
        }
    }

    @Override
    public void addActivity(BaseActivity activity) {
        super.addActivity(activity);
    }

    @Override
    public void removeActivity(Activity activity) {
        super.removeActivity(activity);
    }

    /**
     * Tracks a page view for the newest BaseActivity, using the previous activity's page URL as
     * the referrer.
     */
    @Override
    public void onActivityCreated(BaseActivity mActivity, Bundle savedInstanceState) {
        super.onActivityCreated(mActivity, savedInstanceState);
        UserBehaviorModel model = BehaviorTracker.getBehaviorModel();
        LinkedList<BaseActivity> activities = getActivities();
        if (activities.size() > 0) {
            String lastTag = "";
            // With only one activity, the previous tag stays empty.
            if (activities.size() > 1) {
                lastTag = activities.get(activities.size() - 2).getTAG();
            }
            final String tag = activities.get(activities.size() - 1).getTAG();
            Map<String, String> lastPage = BehaviorTracker.buildPageParams(lastTag);
            Map<String, String> curPage = BehaviorTracker.buildPageParams(tag);
            // Pages whose params lack a url are not tracked, and the referrer is left unchanged.
            if (curPage != null && !TextUtils.isEmpty(curPage.get("url"))) {
                model.setReferrer((lastPage != null) ? lastPage.get("url") : "");
                BehaviorTracker.trackView(this, (curPage != null) ? curPage.get("url") : "", (curPage != null) ? curPage.get("title") : "");
            }
        }
    }

    /**
     * Returns true only when a token is stored. Otherwise it opens a login screen and returns
     * false, so callers can stop the guarded action.
     */
    public boolean ensureLoggedIn(Context context) {
        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            // A remembered login name sends the user to LoginActivity with that name under
            // user_message; otherwise LoginOneActivity opens with a toast.
            if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getUserEverLoginName())) {
                Bundle bundle = new Bundle();
                bundle.putString("user_message", UserPrefs.getDefaultInstance().getUserEverLoginName());
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, LoginOneActivity.class);
                context.startActivity(intent);
                ToastUtils.showShortToast("若想使用更多功能,请您先登录");
            }
            return false;
        }
        return true;
    }

    /**
     * 注册成功更新session: the new account starts with a fresh session count.
     */
    public void resetSession() {
        AppConfig.sessionCount = 0;
    }

    private ScreenshotDialog screenshotDialog;
    /**
     * One dialog is reused while the top activity stays the same; a new one is built when its
     * owner differs from the top activity.
     */
    private void showScreenshotDialog(ScreenshotBean screenshotBean) {
        if (screenshotBean == null) return;
        if (screenshotDialog == null) {
            screenshotDialog = new ScreenshotDialog(getTopActivity());
        } else if (screenshotDialog.getOwnerActivity() != getTopActivity()) {
            screenshotDialog = new ScreenshotDialog(getTopActivity());
        }
        // If the dialog is already showing, it keeps its current screenshot and the new bean is
        // dropped. setScreenshot runs after show.
        if (!screenshotDialog.isShowing()) {
            screenshotDialog.show();
            screenshotDialog.setScreenshot(screenshotBean);
        }
    }

    /**
     * Set at construction from the runtime class name and used as the Log tag below.
     */
    private String logTag = getClass().getSimpleName();

    /**
     * Captures the activity, composes it with the bean's image and saves a PNG on the io
     * scheduler, then shows the dialog on the main thread.
     */
    private void saveScreenshot(final Activity activity, final ScreenshotBean bean) {
        Observable.create(new Observable.OnSubscribe<ScreenshotBean>() {
            @Override
            public void call(Subscriber<? super ScreenshotBean> subscriber) {
                Bitmap screenshot = ScreenshotHelper.captureActivity(activity, true);
                Bitmap bitmap = BitmapUtils.composeScreenshot(activity, screenshot, bean.getPath());
                // A null or recycled bitmap emits nothing, so onNext never runs and no dialog
                // appears.
                if (bitmap != null && !bitmap.isRecycled()) {
                    String path = MediaFileUtils.getSmartToolDir();
                    File folder = new File(path, "img");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // File names are timestamps to the second, so two saves within one second
                    // target the same file.
                    File imgFile = new File(folder, new DateTime().toString("yyyy_MM_dd_HH_mm_ss") + ".png");
                    com.calvovo.library.util.BitmapUtils.saveBitmap(imgFile, bitmap, 90);
                    bean.setBitmap(bitmap);
                    bean.setPath(imgFile.getPath());
                    subscriber.onNext(bean);
                }
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber<ScreenshotBean>() {
                    @Override
                    public void onNext(ScreenshotBean screenshotBean) {
                        Log.e(logTag, "onNext: screenshotBean getPath = " + screenshotBean.getPath());
                        showScreenshotDialog(screenshotBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * Unlike saveScreenshot, the capture, compose and file write all run at once on the calling
     * thread. The returned Observable only fills in the bean when subscribed.
     */
    private Observable<ScreenshotBean> prepareScreenshot(final ScreenshotBean bean, final Activity activity) {
        Bitmap screenshot = ScreenshotHelper.captureActivity(activity, true);
        Bitmap bitmap = BitmapUtils.composeScreenshot(activity, screenshot, bean.getPath());
        Observable observable;
        if (bitmap != null && !bitmap.isRecycled()) {
            String path = MediaFileUtils.getSmartToolDir();
            File folder = new File(path, "img");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            final File imgFile = new File(folder, new DateTime().toString("yyyy_MM_dd_HH_mm_ss") + ".png");
            com.calvovo.library.util.BitmapUtils.saveBitmap(imgFile, bitmap, 90);
            final Bitmap finalBitmap = bitmap;
            observable = Observable
                    .create(new Observable.OnSubscribe<ScreenshotBean>() {
                        @Override
                        public void call(Subscriber<? super ScreenshotBean> subscriber) {
                            bean.setBitmap(finalBitmap);
                            bean.setPath(imgFile.getPath());
                            subscriber.onNext(bean);
                        }
                    });
        } else {
            // A null or recycled bitmap is passed to ScreenshotHelper.saveScreenshot as it is.
            observable = ScreenshotHelper.saveScreenshot(bean, bitmap);
        }
        return observable;
    }

    /**
     * Composes from the system file alone, with no activity capture; a null or recycled result
     * skips every later step.
     */
    private void replaceSystemScreenshot(Context context, String systemMediaFile, String localMediaFile) {
        Bitmap bitmap = BitmapUtils.composeScreenshot(context, null, systemMediaFile);
        if (bitmap != null && !bitmap.isRecycled()) {
            String path = MediaFileUtils.getSmartToolDir();
            File folder = new File(path, "img");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File imgFile = new File(folder, new DateTime().toString("yyyy_MM_dd_HH_mm_ss") + ".png");
            com.calvovo.library.util.BitmapUtils.saveBitmap(imgFile, bitmap, 90);

            ScreenshotBean screenshotBean = new ScreenshotBean();
            screenshotBean.setPath(imgFile.getPath());
            screenshotBean.setBitmap(bitmap);
            // The dialog shows the app's saved copy before the system file is overwritten.
            showScreenshotDialog(screenshotBean);

            // Runs last, so the overwrite uses the same composed bitmap.
            writeScreenshotFile(context, systemMediaFile, localMediaFile, bitmap);
        }
    }

    /**
     * Overwrites the system file as a JPEG at quality 100, then registers it with MediaStore.
     * Failures are only logged; a failed write skips the MediaStore insert.
     */
    private void writeScreenshotFile(Context context, String systemMediaFile, String localMediaFile, Bitmap bitmap) {
        // save to system file
        File file = new File(systemMediaFile);
        try {
            // write to the file
            FileOutputStream fos = new FileOutputStream(file);
            // Written as JPEG at quality 100, whatever the system file's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(logTag, "replaceScreenshot: 替换系统截图失败！");
            // Returning here stops MediaStore from indexing a file whose write failed.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "replaceScreenshot: 替换系统截图失败！");
            return;
        }
        // save to media database
        try {
            // insertImage adds a new gallery entry from the file path, with no title or
            // description.
            MediaStore.Images.Media.insertImage(
                    context.getContentResolver(),
                    file.getAbsolutePath(),
                    null,
                    null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(logTag, "replaceScreenshot: 替换系统截图失败！");
        }
    }
}
