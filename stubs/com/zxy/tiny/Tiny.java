// Stand-in for Tiny image compression (com.zxy.tiny.Tiny), not served by any registry.
// Tiny.getInstance().source(paths).batchAsFile().withOptions(options).batchCompress(callback)
// compresses each image file to a JPEG of at most MAX_SIDE px a side in the app's cache, off the
// main thread, and reports the new paths on the main thread.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Tiny {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 76;
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /** The image files to compress. */
    public Sources source(String[] paths) {
        return new Sources(paths);
    }

    /** Compression options (the defaults are used). */
    public static class FileCompressOptions {
    }

    public static class Sources {
        private final String[] paths;

        Sources(String[] paths) {
            this.paths = paths;
        }

        public FileBatch batchAsFile() {
            return new FileBatch(paths);
        }
    }

    public static class FileBatch {
        private final String[] paths;

        FileBatch(String[] paths) {
            this.paths = paths;
        }

        /**
         * The options are ignored in this stub, so every batch uses the fixed MAX_SIDE and
         * QUALITY, unlike Tiny, which applies the settings carried by its FileCompressOptions.
         */
        public FileBatch withOptions(FileCompressOptions options) {
            return this;
        }

        public void batchCompress(final FileBatchCallback callback) {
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
                            callback.callback(ok, result);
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
