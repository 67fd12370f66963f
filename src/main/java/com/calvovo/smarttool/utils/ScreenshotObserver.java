/*
 * Wraps ScreenshotObserver2 in a create, setCallback, start and stop object. start registers a
 * listener on the content resolver with a main-looper handler, and that listener passes each
 * non-null screenshot path to the current callback.
 */
package com.calvovo.smarttool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells its callback about each new system screenshot while started (ScreenshotObserver2 does the
 * watching).
 */
public class ScreenshotObserver {

    private final Context context;
    private ScreenshotCallback callback;

    private ScreenshotObserver(Context context) {
        this.context = context;
    }

    public static ScreenshotObserver create(Context context) {
        return new ScreenshotObserver(context);
    }

    public void setCallback(ScreenshotCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // The callback field is read each time a screenshot arrives, so setCallback may come
        // before or after start. With a null callback, events are dropped.
        ScreenshotObserver2.registerObserver(context.getContentResolver(), new Handler(Looper.getMainLooper()),
                new ScreenshotObserver2.ScreenshotListener() {
                    @Override
                    public void onScreenshot(String path, Bitmap data) {
                        if (path != null && callback != null) {
                            // The same path fills both arguments, and the bitmap is not used.
                            callback.onScreenshot(path, path);
                        }
                    }
                });
    }

    public void stop() {
        ScreenshotObserver2.unregisterObserver(context.getContentResolver());
    }

    public interface ScreenshotCallback {
        /**
         * Both paths name the screenshot file that the system wrote.
         */
        void onScreenshot(String localMediaFile, String systemSettingMediaFile);
    }
}
