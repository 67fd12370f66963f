/*
 * Starts Glide loads into image views or bitmap targets, and reports or empties Glide's disk
 * cache. Each request manager comes from an application context rather than from the view. The
 * aliases forward to the three loadImage forms, while loadFile and the Context form of loadBitmap
 * call Glide directly.
 */
package com.calvovo.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.util.Locale;

/**
 * Image loading through Glide, bound to the application context so a load outlives no screen it
 * is shown on. The several names are the ones the callers use for the same load.
 */
public class ImageLoader {

    /**
     * The context is read from the view itself, so the view must not be null. The request then
     * follows the application's lifecycle rather than that view's screen.
     */
    private static com.bumptech.glide.RequestManager with(View view) {
        return Glide.with(view.getContext().getApplicationContext());
    }

    public static void loadImage(String url, ImageView imageView) {
        with(imageView).load(url).into(imageView);
    }

    public static void loadImage(int resId, ImageView imageView) {
        with(imageView).load(resId).into(imageView);
    }

    public static void loadImage(String url, ViewTarget<? extends View, Bitmap> target) {
        // asBitmap makes Glide decode to a Bitmap, which matches the target's type, and the
        // target's own view supplies the context.
        with(target.getView()).asBitmap().load(url).into(target);
    }

    public static void load(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public static void display(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public static void displayImage(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public static void loadUrl(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public static void loadLogo(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public static void loadLocalImage(String path, ImageView imageView) {
        loadImage(path, imageView);
    }

    public static void loadDefaultImage(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public static void loadResource(int resId, ImageView imageView) {
        loadImage(resId, imageView);
    }

    public static void loadFile(Context context, File file, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(file).into(imageView);
    }

    public static void loadBitmap(String url, ViewTarget<? extends View, Bitmap> target) {
        loadImage(url, target);
    }

    public static void loadBitmap(Context context, String url, Target<Bitmap> target) {
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(target);
    }

    /** Empties Glide's disk cache; call off the main thread. */
    public static void clearCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    /** Size of Glide's disk cache, as "0.00M". */
    public static String getCacheSize(Context context) {
        // The byte count is divided by 1024 twice, so 3,145,728 bytes give "3.00M". Locale.US
        // keeps the decimal point a dot on every device locale.
        return String.format(Locale.US, "%.2fM", sizeOf(Glide.getPhotoCacheDir(context)) / 1024f / 1024f);
    }

    /**
     * Sums file lengths recursively under the directory. A null or missing file counts 0, and so
     * does a directory whose listFiles returns null.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) for (File f : files) size += sizeOf(f);
        return size;
    }
}
