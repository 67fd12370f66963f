/*
 * Base screen that puts every subclass through a fixed start-up sequence, lifecycle reporting and
 * shared helpers. onCreate registers the activity with BaseApplication, sets the layout from
 * generateLayout, calls setUpViews, setUpDatas and setListenner in that order, and then listens
 * for a local exit broadcast that finishes it. Lifecycle callbacks forward to the matching
 * BaseApplication hooks, and onDestroy undoes the registration. Messages posted from other code
 * reach handleUiMessage through a weakly referenced Handler, RxJava subscriptions are collected in
 * one CompositeSubscription that is cleared on destroy, and a lazily created LoadingDialog is
 * shown and hidden on demand.
 */
package com.calvovo.library.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calvovo.library.util.ClipboardUtils;
import com.calvovo.library.widght.LoadingDialog;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Defaults to the runtime subclass's simple name, so each screen gets its own log tag; setTAG
     * can replace it.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Assigned in onCreate right after the layout is set; it is null before that, so startActivity
     * and startActivityNeedResult silently skip when called earlier.
     */
    protected Activity context;
    protected LoadingDialog dialog;
    protected CompositeSubscription mSubscriptions;
    /**
     * Action of the local broadcast that makes each live BaseActivity finish itself; because it
     * goes through LocalBroadcastManager, only receivers in this process get it.
     */
    public static final String EXIT_ACTION = "com.calvovo.smarttool.exit";

    public void addSubscriptions(Subscription subscription) {
        // mSubscriptions exists only between onCreate and onDestroy; calling this outside that
        // window dereferences null.
        mSubscriptions.add(subscription);
    }

    public void removeSubscriptions(Subscription subscription) {
        mSubscriptions.remove(subscription);
    }

    /**
     * 弱引用Handler，但是在消息执行时Activity对象可能存在空指针运行错误，需要重写handleUiMessage进行处理
     **/
    protected Handler mUiHandler = new WeakActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the activity has been garbage-collected, and the message is
            // then dropped; an IllegalStateException thrown by the subclass handler is swallowed.
            if (getActivityRef() != null && getActivityRef().get() != null) {
                try {
                    getActivityRef().get().handleUiMessage(msg);
                } catch (IllegalStateException e) {
                    //ignore
                }
            }
        }

    };

    private class WeakActivityHandler extends Handler {
        private final WeakReference<BaseActivity> activityRef;

        public WeakActivityHandler(BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        public WeakReference<BaseActivity> getActivityRef() {
            return activityRef;
        }

    }

    /**
     * 注意Activity对象可能存在空指针运行错误
     */
    protected void handleUiMessage(Message msg) {
    }

    protected void sendUiMessage(Message msg) {
        // After onDestroy mUiHandler is null, so these senders must not be called once the
        // activity is destroyed.
        mUiHandler.sendMessage(msg);
    }

    protected void sendUiMessageDelayed(Message msg, long delayMillis) {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    protected void sendEmptyUiMessage(int msg) {
        mUiHandler.sendEmptyMessage(msg);
    }

    protected void sendEmptyUiMessageDelayed(int msg, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(msg, delayMillis);
    }

    /**
     * 返回Activity显示的布局文件
     *
     * @return Layout layout文件id
     */
    @LayoutRes
    protected abstract int generateLayout();

    /**
     * 初始化界面
     */
    protected abstract void setUpViews();

    /**
     * 初始化数据
     */
    protected abstract void setUpDatas();

    /**
     * 设置监听listenner
     */
    protected abstract void setListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before setContentView means the activity is already in
        // BaseApplication.activities, and is the result of getTopActivity, while subclasses set up
        // their views.
        BaseApplication.getInstance().addActivity(this);
        BaseApplication.getInstance().onActivityCreated(this, savedInstanceState);
        // The layout must be in place before setUpViews so subclasses can find their views; a
        // subclass override of setContentView also runs at this point.
        setContentView(generateLayout());
        context = this;
        // Created before the three setup hooks so they can already call addSubscriptions.
        mSubscriptions = new CompositeSubscription();
        setUpViews();
        setUpDatas();
        setListenner();
        IntentFilter exitFilter = new IntentFilter();
        exitFilter.addAction(EXIT_ACTION);

        // Registered last, so an exit broadcast sent before this point is not received by this
        // activity.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,exitFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance registered in onCreate; the application list then
        // drops this activity before the destroyed hook fires.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        BaseApplication.getInstance().removeActivity(this);
        BaseApplication.getInstance().onActivityDestroyed(this);
        if (mUiHandler != null) {
            // Passing null removes every pending message and callback, so nothing reaches
            // handleUiMessage after destruction; the field is then nulled.
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
        if (mSubscriptions != null) {
            // clear unsubscribes every collected subscription.
            mSubscriptions.clear();
            mSubscriptions = null;
        }
    }

    public void startActivity(Class<? extends Activity> cls, Bundle bb) {
        // Does nothing when called before onCreate or with a null class; a null bundle just means
        // the intent carries no extras.
        if (context != null && cls != null) {
            Intent intent = new Intent(context, cls);
            if (bb != null)
                intent.putExtras(bb);
            startActivity(intent);
        }

    }

    public void startActivitywithnoBundle(Class<? extends Activity> cls) {
        // Unlike startActivity there are no null checks here; cls and context go straight into the
        // Intent constructor.
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }

    protected void startActivityNeedResult(Class<? extends Activity> cls, Bundle bb, int requestCode) {
        if (context != null && cls != null) {
            Intent intent = new Intent(context, cls);
            if (bb != null)
                intent.putExtras(bb);
            startActivityForResult(intent, requestCode);
        }

    }

    public void showLoadingDialog() {
        try {
            // The dialog is created once and reused; onStop nulls it after dismissing it, so the
            // next call builds a fresh one. Any exception while building or showing it is printed
            // and swallowed.
            if (dialog == null) {
                dialog = new LoadingDialog(this);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialogCannotCansel(boolean cannotCansel) {
        // The flag goes straight to setCancelable, so true makes the dialog cancelable; the call
        // has no effect before the dialog is first created.
        if (dialog != null) {
            dialog.setCancelable(cannotCansel);
        }
    }

    protected void setLoadingNoticeText(String text) {
        if (dialog != null) {
            dialog.setTips(text);
        }
    }

    public void hideLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reads the current clipboard text and hands it to onClipboardCallback, which
        // does nothing unless a subclass overrides it.
        onClipboardCallback(ClipboardUtils.getClipboardText(this));
        BaseApplication.getInstance().onActivityResumed(this);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(Context mContext) {
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the focused view's window token; when no view has focus nothing
        // happens. The manager comes from mContext, not from this activity.
        if (getCurrentFocus() != null)
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 隐藏键盘
     */
    protected void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    protected void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(v.getApplicationWindowToken(), 0);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }


    @Override
    public void onPause() {
        super.onPause();
        BaseApplication.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BaseApplication.getInstance().onActivityRestarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseApplication.getInstance().onActivityStopped(this);
        // A dialog that is not showing is kept; a showing one is dismissed and dropped, so it is
        // recreated on the next show.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the activity stored in context, which is this activity, whenever the exit
            // action arrives.
            BaseActivity.this.context.finish();
        }
    };

    public void onClipboardCallback(CharSequence text) {

    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }
}
