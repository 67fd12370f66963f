package com.calvovo.smarttool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import com.calvovo.smarttool.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Blurring shrinks the picture by this factor and scales it back up with filtering.
     */
    private static final int BLUR_SCALE = 8;
    /**
     * The dim laid over a dialog's blurred background.
     */
    private static final int DIALOG_DIM = 0x66000000;
    private static final int FOOTER_COLOR = 0xFFFFFFFF;
    private static final int FOOTER_TEXT_COLOR = 0xFF333333;

    /**
     * Writes the bitmap as PNG when the file name ends in .png, otherwise as JPEG.
     */
    public static void saveBitmap(File file, Bitmap bitmap, int quality) {
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    quality, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A copy of a view's drawing cache, which the view may recycle at any time; null stays null.
     */
    public static Bitmap copyBitmap(Bitmap source) {
        return source == null ? null : source.copy(Bitmap.Config.ARGB_8888, false);
    }

    public static Bitmap createSnapshot(Bitmap source) {
        return copyBitmap(source);
    }

    public static Bitmap blur(Bitmap source) {
        if (source == null || source.getWidth() < BLUR_SCALE || source.getHeight() < BLUR_SCALE) {
            return copyBitmap(source);
        }
        Bitmap small = Bitmap.createScaledBitmap(source, source.getWidth() / BLUR_SCALE,
                source.getHeight() / BLUR_SCALE, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    public static Bitmap createBackgroundBitmap(Bitmap source) {
        return blur(source);
    }

    /**
     * A blurred, dimmed copy, shown behind a dialog.
     */
    public static Bitmap toDialogBackground(Bitmap source) {
        Bitmap blurred = blur(source);
        if (blurred != null) {
            Bitmap result = blurred.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(result).drawColor(DIALOG_DIM);
            return result;
        }
        return null;
    }

    /**
     * The bitmap cut to a circle.
     */
    public static Bitmap roundBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    /**
     * Decodes the file at path, sampled down to about width x height.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the image behind a content or file URI, sampled down to about width x height, then
     * compressed to at most maxKb kilobytes.
     */
    public static Bitmap decodeUriBitmap(Context context, Uri uri, int width, int height, int maxKb) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return compressBitmap(bitmap, maxKb);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Re-encodes as JPEG at falling quality until it fits in 100 KB.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        return compressBitmap(bitmap, 100);
    }

    private static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The screenshot to share: the image at path (the system's screenshot), or the captured screen
     * when there is none, with a footer that names the app under it. Null when there is neither.
     */
    public static Bitmap composeScreenshot(Context context, Bitmap screenshot, String path) {
        Bitmap shot = path == null ? null : BitmapFactory.decodeFile(path);
        if (shot == null) {
            shot = screenshot;
        }
        if (shot == null || shot.getWidth() == 0) {
            return null;
        }
        int footer = shot.getWidth() / 6;
        Bitmap result = Bitmap.createBitmap(shot.getWidth(), shot.getHeight() + footer, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(FOOTER_COLOR);
        canvas.drawBitmap(shot, 0, 0, null);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        int iconSize = footer * 2 / 3;
        int top = shot.getHeight() + (footer - iconSize) / 2;
        if (icon != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(icon, iconSize, iconSize, true), iconSize / 2f, top, null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(FOOTER_TEXT_COLOR);
        paint.setTextSize(iconSize / 2f);
        canvas.drawText(context.getString(R.string.app_name), iconSize * 2f, top + iconSize * 0.7f, paint);
        return result;
    }
}
