/*
 * Detects new screenshots by watching the external images MediaStore and writes captured bitmaps
 * into files and the gallery, all through RxJava Observables. A shared instance, created lazily,
 * backs the static entry points, so observeScreenshots must run before stopObserving or
 * saveScreenshot. Subscribing registers a ContentObserver. Each change for an image item first
 * needs write-storage permission, which is requested from the top activity when missing. The
 * newest row is then queried and emitted if it is recent and its path looks like a screenshot.
 * Work runs on the io scheduler and results arrive on the main thread.
 */
package com.calvovo.smarttool.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.ScreenshotBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScreenshotHelper {

    /**
     * Query public images
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,};
    /**
     * Newest first, so moveToFirst lands on the most recently added image.
     */
    private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";

    /**
     * Shared instance of the screenshot helper.
     */
    private static ScreenshotHelper sInstance;

    private String TAG = this.getClass().getSimpleName();

    /**
     * String form of the external images collection URI, used as a prefix to classify change
     * notifications in onMediaChanged.
     */
    private static final String EXTERNAL_URI =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Replaced on every subscription, so it holds only the most recently created observer, and
     * that observer is the one unregisterObserver removes.
     */
    private ContentObserver observer;

    /**
     * Taken from the first observeScreenshots call; used for permission checks and to reach the
     * content resolver.
     */
    private Context context;

    /**
     * Assigned in createObservable, so it stays null until observing has been set up;
     * unregisterObserver checks for that.
     */
    private ContentResolver resolver;

    public ScreenshotHelper(Context context) {
        this.context = context;
    }

    /**
     * Initialize the observable that will emit a ScreenshotBean when a new
     * screenshot is detected.
     */
    public static Observable<ScreenshotBean> observeScreenshots(Context context) {
        // Only the first caller's context is stored; contexts passed on later calls are ignored.
        if (sInstance == null)
            sInstance = new ScreenshotHelper(context);
        // Returns a new Observable on each call; nothing is registered until it is subscribed.
        return sInstance.startObserving();
    }

    /**
     * Goes through the shared instance, so observeScreenshots must have been called first.
     */
    public static void stopObserving() {
        /**
         * unregister the observer
         */
        sInstance.unregisterObserver();
    }

    /**
     * Also relies on the shared instance; the returned Observable does no writing until it is
     * subscribed.
     */
    public static Observable<ScreenshotBean> saveScreenshot(ScreenshotBean bean, Bitmap bitmap) {
        return sInstance.writeBitmap(bean, bitmap);
    }

    /**
     * Register the observer, start observing the changes.
     */
    private Observable<ScreenshotBean> startObserving() {
        return createObservable();
    }

    /**
     * @return an Observable of ScreenshotBean
     */
    private Observable<ScreenshotBean> createObservable() {
        // Resolver is fetched here and reused by the query and unregister steps. Registration
        // happens on the io scheduler, and emitted beans are observed on the main thread.
        resolver = context.getContentResolver();
        // Create an Observable that will create an Observer and attach it to
        // the resolver
        return Observable.create(new Observable.OnSubscribe<ScreenshotBean>() {

            @Override
            public void call(final Subscriber<? super ScreenshotBean> subscriber) {
                // Each subscriber gets its own observer, and every notification is routed with
                // that subscriber, so beans reach the one that registered.
                observer = new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChanged, Uri uri) {
                        super.onChange(selfChanged, uri);
                        onMediaChanged(uri, subscriber);
                    }
                };
                // Attach the observer
                resolver.registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The action that will be triggered when the Observer detects a change in
     * the content provider
     *
     * @param uri        the URI of the change
     * @param subscriber a Subscriber to send events to
     */
    private void onMediaChanged(final Uri uri, final Subscriber<? super ScreenshotBean> subscriber) {
        // Found a change in the EXTERNAL CONTENT. Send the uri through the
        // subscriber
        if (uri.toString().contains(EXTERNAL_URI + "/")) {
            // Reached for item URIs such as EXTERNAL_URI + "/42". Reading the row needs storage
            // permission; without it the query waits for the permission callback.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // 表示未授权时
                String[] ps = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Only a BasePermissionsActivity on top can ask for permission; otherwise this
                // change is dropped and nothing is emitted.
                if (SmartToolApplication.getInstance().getTopActivity() instanceof BasePermissionsActivity) {
                    ((BasePermissionsActivity) SmartToolApplication.getInstance().getTopActivity()).performRequestPermissions(null, ps, 1, new BasePermissionsActivity.PermissionCallback() {
                        @Override
                        public void onPermissionAllGranted() {
                            // Runs the same query as the granted branch once the user allows
                            // access.
                            queryLatestScreenshot(uri, subscriber);

                        }

                        @Override
                        public void onPermissionGranted(int[] grantResults) {
                            // Shows a toast telling the user the permission is disabled and must
                            // be enabled in system settings; nothing is emitted for this change.
                            ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");

                        }
                    });
                }

            } else {
                queryLatestScreenshot(uri, subscriber);
            }
        } else if (!uri.toString().startsWith(EXTERNAL_URI)) {
            // A URI outside the external images collection ends the stream with a null throwable.
            // The bare collection URI matches neither branch and is ignored.
            subscriber.onError(null);
        }
    }

    /**
     * Query for a screenshot media file. If the latest image was added within
     * the last ten seconds and its path looks like a screenshot, it is
     * considered a screenshot event
     *
     * @param uri        the URI of the change
     * @param subscriber a Subscriber to send events to
     */
    private void queryLatestScreenshot(Uri uri, Subscriber<? super ScreenshotBean> subscriber) {
        // Queries the changed URI with the DESC sort, so the first row is the newest match.
        Cursor cursor = resolver.query(uri, PROJECTION, null, null, SORT_ORDER);
        // A null or empty cursor emits nothing.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Note: Moving the cursor to first means it's the latest one
                String path = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                final String display = cursor
                        .getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                // Bean is filled before the checks and discarded unless both the time and path
                // tests pass.
                final ScreenshotBean hold = new ScreenshotBean();
                hold.setDisplay(display);
                hold.setPath(path);
                long dateAdded = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));


                // DATE_ADDED is stored in seconds, so milliseconds are divided by 1000. Example:
                // with dateAdded 5000, a current time of 5008 gives 8 and passes, while 5011 gives
                // 11 and is dropped. Because abs is used, rows stamped up to 10 seconds ahead also
                // pass.
                long currentTime = System.currentTimeMillis() / 1000;
                /**
                 * Check if this is the screenshot we're looking for, by comparing
                 * the current system time with the date added of the candidate uri
                 */
                if (Math.abs(currentTime - dateAdded) <= 10) {
                    // Matching is case-insensitive for "screenshot" because the path is lowercased
                    // first; "截" is also accepted. A recent image in any other folder is not
                    // emitted.
                    if ((path.toLowerCase().contains("screenshot") || path.toLowerCase().contains("截"))) {
                        LogUtils.Logger.log("Screenshot", "path : " + path);
                        subscriber.onNext(hold);
                        // Closed right after emitting; the isClosed check below keeps the shared
                        // close from running a second time.
                        cursor.close();
                    }
                }
            }
            // Closes the cursor on every path that did not emit.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Unregister the ContentObserver
     */
    private void unregisterObserver() {
        // Guards against calls made before any subscription, when resolver or observer is still
        // null.
        if (resolver != null && observer != null)
            resolver.unregisterContentObserver(observer);
    }

    /**
     * Writes the bitmap to the bean's path and inserts it into the system gallery.
     */
    private Observable<ScreenshotBean> writeBitmap(final ScreenshotBean hold, final Bitmap bitmap) {
        // Nothing is written until subscription; the work runs on the io scheduler and the bean is
        // delivered on the main thread.
        return Observable.create(new Observable.OnSubscribe<ScreenshotBean>() {
            @Override
            public void call(Subscriber<? super ScreenshotBean> subscriber) {
                // Without write permission, the save waits for the top activity's permission
                // request. If the top activity is not a BasePermissionsActivity, nothing is
                // written or emitted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // 表示未授权时
                    String[] ps = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (SmartToolApplication.getInstance().getTopActivity() instanceof BasePermissionsActivity) {
                        ((BasePermissionsActivity) SmartToolApplication.getInstance().getTopActivity()).performRequestPermissions(null, ps, 1, new BasePermissionsActivity.PermissionCallback() {
                            @Override
                            public void onPermissionAllGranted() {
                                // The bean's path must name a writable file; FileOutputStream
                                // replaces any existing file there.
                                File file = new File(hold.getPath());
                                // Attaches the bitmap so the subscriber gets it together with the
                                // path and name.
                                hold.setBitmap(bitmap);
                                FileOutputStream out;
                                try {
                                    out = new FileOutputStream(file);
                                    // Always JPEG at quality 100, whatever extension the path has.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    // A failure to open or write the file ends the stream with a
                                    // RuntimeException and skips the gallery insert.
                                    subscriber.onError(new RuntimeException("插入系统失败"));
                                    return;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    subscriber.onError(new RuntimeException("插入系统失败"));
                                    return;
                                }
                                try {
                                    // Copies the saved file into the system gallery with the
                                    // display name as title and a null description.
                                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), hold.getDisplay(), null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    subscriber.onError(new RuntimeException("插入系统失败"));
                                    return;
                                }
                                // Emitted only after both the file write and the gallery insert
                                // succeed.
                                subscriber.onNext(hold);
                            }

                            @Override
                            public void onPermissionGranted(int[] grantResults) {
                                // Same settings toast as in onMediaChanged; nothing is written or
                                // emitted.
                                ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                            }
                        });
                    }

                } else {
                    // Permission already held: the same write, insert and emit sequence runs at
                    // once inside the subscription.
                    File file = new File(hold.getPath());
                    hold.setBitmap(bitmap);
                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        subscriber.onError(new RuntimeException("插入系统失败"));
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(new RuntimeException("插入系统失败"));
                        return;
                    }
                    try {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), hold.getDisplay(), null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        subscriber.onError(new RuntimeException("插入系统失败"));
                        return;
                    }
                    subscriber.onNext(hold);

                }
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Renders the activity's decor view through its drawing cache and crops it to the display
     * size, returning null when no cache bitmap is produced. Example: on a 1080x1920 display with
     * a 63-pixel status bar, withoutStatusBar true crops from row 63 to give 1080x1857.
     */
    public static Bitmap captureActivity(@NonNull Activity activity, boolean withoutStatusBar) {
        View view = activity.getWindow().getDecorView();
        // Drawing cache must be enabled and allowed before getDrawingCache can return a bitmap.
        view.setDrawingCacheEnabled(true);
        view.setWillNotCacheDrawing(false);
        Bitmap source = view.getDrawingCache();
        if (source == null) {
            return null;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        // The crop width and height come from the display metrics, not from the view's own size.
        wm.getDefaultDisplay().getMetrics(dm);
        Bitmap bitmap;
        if (!withoutStatusBar) {
            bitmap = Bitmap.createBitmap(source, 0, 0, dm.widthPixels, dm.heightPixels);
        } else {
            Resources res = activity.getResources();

            // Looks up the platform's status_bar_height dimension by name to find how many top
            // rows to skip.
            int resId = res.getIdentifier("status_bar_height", "dimen", "android");

            int statusBarHeight = res.getDimensionPixelSize(resId);

            bitmap = Bitmap.createBitmap(source, 0, statusBarHeight, dm.widthPixels, dm.heightPixels - statusBarHeight);
        }
        // Releases the view's drawing cache once the cropped bitmap has been made.
        view.destroyDrawingCache();
        return bitmap;
    }


}
