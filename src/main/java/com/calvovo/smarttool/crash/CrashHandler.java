/*
 * Handles uncaught exceptions by writing the stack trace to a crash log file on a new thread, then
 * ends the app through SmartToolApplication.exitApp after three seconds. init stores the prior
 * default handler and installs this singleton. The prior handler only receives null throwables.
 */
package com.calvovo.smarttool.crash;

import android.os.Looper;

import com.calvovo.smarttool.SmartToolApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private static final String TAG = CrashHandler.class.getSimpleName();
    private static final CrashHandler INSTANCE = new CrashHandler();
    private SmartToolApplication app;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(SmartToolApplication app) {
        this.app = app;
        // Must be read before the swap, or this handler would become its own fallback.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
            if (!handleException(throwable) && defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            } else {
                //Sleep 一会后结束程序
                try {
                    // Waits 3000 ms so the log thread can write. If the sleep is interrupted,
                    // finally still exits.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                } finally {
                    // Uses the application singleton, not the app field.
                    SmartToolApplication.getInstance().exitApp();
                }
            }
    }


    /**
     * 自定义错误处理，在新线程中保存错误日志
     *
     * @param throwable
     * @return true 代表处理该异常，不再向上抛异常，
     * false 代表不处理该异常，交给上层（这里就到了系统的异常处理）去处理
     */
    private boolean handleException(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        new Thread() {
            @Override
            public void run() {
                // Looper.loop blocks, so this thread keeps running after the log is written until
                // the process ends.
                Looper.prepare();
                saveCrashLog(throwable);
                Looper.loop();
            }
        }.start();

        // Counts as handled once the thread starts, while the write may still be running.
        return true;
    }

    private void saveCrashLog(Throwable throwable) {
        CrashLogWriter writer = new CrashLogWriter();
        writer.writeLog(throwable);
    }

}
