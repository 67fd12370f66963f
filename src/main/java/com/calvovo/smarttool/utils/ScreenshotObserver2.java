/*
 * Watches the MediaStore external images collection and reports new rows that look like
 * screenshots. registerObserver builds one static ContentObserver on the first call and registers
 * it for the collection and its descendants. The observer's onChange queries the changed row and
 * accepts it only if DATE_ADDED is within 3 seconds of now and the path contains "screenshot" or
 * "截". For an accepted row it loads the bitmap and passes it to the listener. unregisterObserver
 * detaches the observer and clears the field, so the next registerObserver builds a fresh observer
 * with a new listener.
 */
package com.calvovo.smarttool.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.calvovo.library.util.LogUtils;

import java.io.IOException;

public class ScreenshotObserver2 {

    /**
     * Shared by every caller. The listener and resolver are captured when this is first created,
     * so later registerObserver calls reuse them until unregisterObserver clears it.
     */
    private static ContentObserver observer;
    //读取图片存储的cursor列数组
    private static final String[] PROJECTION = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images
            .ImageColumns.DATE_ADDED};
    //读取Media的顺序
    private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";

    public static void registerObserver(final ContentResolver resolver,
                                        Handler handler,
                                        final ScreenshotListener listener) {

        if (observer == null) {
            observer = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // Requires a '/' after the collection URI, so only notifications for an
                    // individual image row are handled, not ones for the collection itself.
                    if (uri.toString().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/")) {
                        Cursor cursor = resolver.query(uri, PROJECTION, null, null, SORT_ORDER);
                        if (cursor != null && cursor.moveToFirst()) {
                            String path = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
                            //获取截屏存储的时间戳
                            long date = cursor.getLong(cursor.getColumnIndex(PROJECTION[1]));
                            //当距离当前时间在3秒之内，并且存储路径的名字含有截屏关键字
                            if (Math.abs((System.currentTimeMillis() / 1000) - date) <= 3 && (
                                            path.toLowerCase().contains("screenshot")
                                                    || path.toLowerCase().contains("截")
                                    )
                            ) {
                                LogUtils.debug("Screenshot", "path : " + path);
                                try {
                                    // If loading fails with IOException, the listener is called
                                    // with null path and null bitmap.
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                                    if (listener != null) {
                                        listener.onScreenshot(path, bitmap);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    cursor.close();
                                    if (listener != null) {
                                        listener.onScreenshot(null, null);
                                    }
                                }
                            }
                            cursor.close();
                        }
                    }
                }
            };
        }
        // Runs on every call, including when the observer already exists.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public static void unregisterObserver(ContentResolver resolver) {
        // The observer must be unregistered before the field is cleared, because the resolver
        // needs the same instance that was registered.
        resolver.unregisterContentObserver(observer);
        observer = null;
    }

    public interface ScreenshotListener {
        void onScreenshot(String path, Bitmap data);
    }
}
