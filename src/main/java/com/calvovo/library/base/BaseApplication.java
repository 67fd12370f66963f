/*
 * Application base that owns process-wide state: a static instance reachable through getInstance,
 * a list of live BaseActivity objects in creation order, a shared thread pool also exposed as an
 * RxJava Scheduler, and a key-value store of extras. BaseActivity adds itself to and removes
 * itself from the list and calls the empty onActivity hooks, which subclasses override to observe
 * lifecycles. finishAll, exitApp and restartApp act on that list.
 */
package com.calvovo.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.calvovo.library.util.ToastUtils;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * BaseApplication
 */
public abstract class BaseApplication extends MultiDexApplication {
    private ThreadPoolExecutor executor;
    /**
     * BaseActivity appends in onCreate and removes in onDestroy, so the last element is the most
     * recently created activity still alive. LinkedList is unsynchronized; the lifecycle callbacks
     * that touch it run on the main thread.
     */
    public LinkedList<BaseActivity> activities = new LinkedList<BaseActivity>();

    /**
     * Set when the application is created, before the host registers the manifest's receivers
     * (whose static fields may read the preferences); getInstance throws before then.
     */
    protected static BaseApplication instance;

    public BaseApplication() {
        // Set in the constructor as well as in onCreate, so getInstance works as soon as the
        // object exists.
        instance = this;
    }
    private Hashtable<String, Object> extras;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // extras is null until onCreate; Hashtable rejects null keys and values with a
        // NullPointerException.
        extras = new Hashtable<>();

        ToastUtils.setContext(this);

        // No core threads: because a SynchronousQueue holds nothing, each task goes to an idle
        // thread or a new one, up to 499 threads, and idle threads end after one second.
        executor = new ThreadPoolExecutor(0,
                499, 1L, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * Where Retrofit delivers call callbacks: the same pool.
     */
    public java.util.concurrent.Executor getCallbackExecutor() {
        return executor;
    }

    public static Scheduler getScheduler() {
        // Each call wraps the same pool in a new Scheduler.
        return Schedulers.from(getInstance().getExecutor());
    }

    /**
     * use this instead of application
     */
    public static BaseApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Application is not created.");
        }
        return instance;
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getTopActivity() {
        // Returns null when no BaseActivity is alive.
        return activities == null || activities.size() == 0 ? null : activities.getLast();
    }

    public LinkedList<BaseActivity> getActivities() {
        return activities;
    }

    /**
     * finish所有对象
     */
    public void finishAll() {
        for (Activity c : activities) {
            c.finish();
        }
    }

    /**
     * 完全退出
     */
    public void exitApp() {
        // Finishes every tracked activity, then ends the VM with status 0; killProcess for the
        // current process id follows.
        finishAll();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public boolean hasExtra(String key) {
        return extras.containsKey(key);
    }

    /**
     * 重启
     */
    public void restartApp() {
        Handler mHandler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. After 2000 ms the app's launch intent is started
        // with FLAG_ACTIVITY_CLEAR_TOP and the process exits.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent;
                intent = getInstance().getPackageManager().getLaunchIntentForPackage(getInstance().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getInstance().startActivity(intent);
                exitApp();
            }
        }, 2000);

    }

    public void onActivityCreated(BaseActivity activity, Bundle savedInstanceState) {
    }

    public void onActivityResumed(BaseActivity activity) {
    }

    public void onActivityPaused(BaseActivity activity) {
    }

    public void onActivityStopped(BaseActivity activity) {
    }

    public void onActivityRestarted(BaseActivity activity) {
    }

    public void onActivityDestroyed(BaseActivity activity) {
    }
}
