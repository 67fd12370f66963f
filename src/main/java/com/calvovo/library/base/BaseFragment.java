/*
 * Fragment base that mirrors BaseActivity for screens hosted in a BaseActivity of type A. onCreate
 * captures the host and a CompositeSubscription, onCreateView builds the root view from an
 * overridable factory or from generateLayout, and onActivityCreated then runs setUpView, setUpData
 * and setListenner on that view in order. A weakly referenced Handler forwards posted messages to
 * handleUiMessage. Helpers start activities, show a reusable LoadingDialog that is hidden again on
 * pause, and toggle the soft keyboard.
 */
package com.calvovo.library.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.calvovo.library.util.ClipboardUtils;
import com.calvovo.library.widght.LoadingDialog;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

public abstract class BaseFragment<A extends BaseActivity> extends Fragment {
    protected String tag = getClass().getSimpleName();
    /**
     * The host activity, set in onCreate; it is null before that, so the start helpers skip and
     * getCuActivity returns null.
     */
    protected A context;
    protected CompositeSubscription mSubscriptions;
    /**
     * Root view produced by onCreateView and later handed to setUpView(View).
     */
    protected View view;

    /**
     * 弱引用Handler，但是在消息执行时Fragment对象可能存在空指针运行错误，需要重写handleUiMessage进行处理
     **/
    protected Handler mUiHandler = new WeakFragmentHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference lets the fragment be collected; a cleared reference drops the
            // message, and an IllegalStateException from the subclass handler is swallowed.
            if (getFragmentRef() != null && getFragmentRef().get() != null) {
                try {
                    getFragmentRef().get().handleUiMessage(msg);
                } catch (IllegalStateException e) {
                    //ignore
                }
            }
        }
    };

    private static class WeakFragmentHandler extends Handler {
        private final WeakReference<BaseFragment> fragmentRef;

        public WeakFragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<BaseFragment>(fragment);
        }

        public WeakReference<BaseFragment> getFragmentRef() {
            return fragmentRef;
        }

    }

    /**
     * 注意Fragment对象可能存在空指针运行错误
     */
    protected void handleUiMessage(Message msg) {
    }

    protected void sendUiMessage(Message msg) {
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
     * 可返回自定义的根View，返回null时使用generateLayout的布局
     */
    protected View setUpView(LayoutInflater inflater) {
        // The overload is chosen by parameter type: this one takes the inflater and builds the
        // root, while the abstract setUpView(View) initializes it afterwards.
        return null;
    }

    /**
     * 返回Fragment显示的布局文件
     *
     * @return Layout layout文件id
     */
    protected abstract int generateLayout();

    /**
     * 初始化界面
     */
    protected abstract void setUpView(View view);

    /**
     * 初始化数据
     */
    protected abstract void setUpData(Bundle savedInstanceState);

    /**
     * 设置监听listenner
     */
    protected abstract void setListenner();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A erases to BaseActivity, so this cast checks only that the host is a BaseActivity and
        // throws ClassCastException otherwise.
        context = (A)getActivity();
        // Created here, before any view exists, so the setup hooks can add subscriptions;
        // onDestroy clears it and sets it to null.
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = setUpView(inflater);
        if (view == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(generateLayout(), container, false);
        }
        return view;
    }

    /**
     * view已经创建了用来初始化数据
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the host's onCreate has finished, so setup code can use the host's views and
        // fields; savedInstanceState is null on a first start.
        setUpView(view);
        setUpData(savedInstanceState);
        setListenner();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscriptions != null) {
            mSubscriptions.clear();
            mSubscriptions = null;
        }
    }

    public A getCuActivity() {
        return context;
    }

    public CompositeSubscription getSubscriptions() {
        return mSubscriptions;
    }

    public void addSubscriptions(Subscription subscription) {
        // Only valid between onCreate and onDestroy; outside that window mSubscriptions is null.
        mSubscriptions.add(subscription);
    }

    public void removeSubscriptions(Subscription subscription) {
        mSubscriptions.remove(subscription);
    }

    public void startActivity(Class<? extends Activity> cls, Bundle bb) {
        if (context != null && cls != null) {
            Intent intent = new Intent(context, cls);
            if (bb != null)
                intent.putExtras(bb);
            startActivity(intent);
        }
    }

    public void startActivityNeedResult(Class<? extends Activity> cls, Bundle bb, int requestCode) {
        if (context != null && cls != null) {
            Intent intent = new Intent(context, cls);
            if (bb != null)
                intent.putExtras(bb);
            startActivityForResult(intent, requestCode);
        }

    }

    protected void showLoadingDialog() {
        if (dialog == null) {
            // Built once with the host as its context and reused; onPause dismisses it but keeps
            // the instance.
            dialog = new LoadingDialog(context);
        }
        dialog.show();
    }

    protected void hideLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setDialogCannotCansel(boolean cannotCansel) {
        if (dialog != null) {
            // The flag is passed straight to setCancelable, so true makes the dialog cancelable.
            dialog.setCancelable(cannotCansel);
        }
    }

    protected LoadingDialog dialog;

    public void startActivitywithnoBundle(Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }

    public void onClipboardCallback(CharSequence text){

    }
    @Override
    public void onResume() {
        super.onResume();
        // Reads the clipboard through the host on each resume; the default callback ignores the
        // text.
        onClipboardCallback(ClipboardUtils.getClipboardText(context));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the fragment always takes the loading dialog off screen.
        hideLoadingDialog();
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    protected void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(v.getApplicationWindowToken(), 0);
    }
}
