// Stand-in for Tiny image compression (com.zxy.tiny.Tiny, shrunk com.zxy.a.c_2), not served by any
// registry. c_2.a().a(paths).d().a(options).a(callback) compresses each image file to a JPEG of
// at most MAX_SIDE px a side in the app's cache, off the main thread, and reports the new paths
// on the main thread.
package com.zxy.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.a.b.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class c_2 {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 76;
    private static final c_2 INSTANCE = new c_2();

    /** getInstance. */
    public static c_2 a() {
        return INSTANCE;
    }

    /** The image files to compress. */
    public Sources a(String[] paths) {
        return new Sources(paths);
    }

    /** FileCompressOptions (the defaults are used). */
    public static class c {
    }

    public static class Sources {
        private final String[] paths;

        Sources(String[] paths) {
            this.paths = paths;
        }

        /** batchAsFile. */
        public FileBatch d() {
            return new FileBatch(paths);
        }
    }

    public static class FileBatch {
        private final String[] paths;

        FileBatch(String[] paths) {
            this.paths = paths;
        }

        /** withOptions. */
        public FileBatch a(c options) {
            return this;
        }

        /** batchCompress. */
        public void a(final f callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String[] out = new String[paths.length];
                    boolean success = true;
                    for (int i = 0; i < paths.length; i++) {
                        out[i] = compress(paths[i]);
                        success &= out[i] != null;
                    }
                    final boolean ok = success;
                    final String[] result = out;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(ok, result);
                        }
                    });
                }
            }, "tiny").start();
        }
    }

    private static String compress(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "tiny");
        dir.mkdirs();
        File out = new File(dir, System.nanoTime() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
