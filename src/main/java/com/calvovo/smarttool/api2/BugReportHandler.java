/*
 * Catches uncaught exceptions for the whole process and posts each stack trace, together with app
 * name, version and device info, as a JSON map to a fixed bug endpoint from a background thread.
 * init must run first: it keeps the previous default handler and installs this singleton in its
 * place. Once a report thread is started, the crashing thread waits four seconds and then kills
 * the process. Only a null throwable is handed to the previous handler, if there is one.
 */
package com.calvovo.smarttool.api2;

import android.app.Application;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class BugReportHandler implements Thread.UncaughtExceptionHandler {
    public static final boolean DEBUG = true;
    private static final String TAG = BugReportHandler.class.getSimpleName();
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final BugReportHandler INSTANCE = new BugReportHandler();
    private Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private BugReportHandler() {
    }

    public static BugReportHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        // Read before replacing it; in the other order this object would be saved as its own
        // fallback.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // sendReport returns false only for a null throwable.
        if (!sendReport(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            try {
                // The post runs on another thread, so this one waits 4000 ms before ending the
                // process. An interrupt cuts the wait short, and finally still ends the process.
                Thread.sleep(4000);
            } catch (InterruptedException e1) {
            } finally {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    }

    private boolean sendReport(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        new Thread() {
            @Override
            public void run() {
                // Gives the worker thread a looper, which code on this thread that creates a
                // Handler needs.
                Looper.prepare();
                HashMap<String, String> bean = new HashMap<>();
                bean.put("appName", "时光序");
                bean.put("version", "1.1.0");
                bean.put("devicesInfo", RequestParams.buildDeviceInfo());
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                // The full trace, causes included, is printed into the StringWriter.
                throwable.printStackTrace(printWriter);
                bean.put("exceptionInfo", writer.toString());
                NetworkHelper.postRequest("http://203.0.113.10:8082/bug/add", bean, new NetworkHelper.ErrorCallback() {
                    @Override
                    public void onError(JsonResponse errorResponse) {
                        //do nothing
                    }
                });
            }
        }.start();

        // True as soon as the thread starts, not when the report arrives.
        return true;
    }


}
