/*
 * Static helpers for bitmaps: saving to a file, cutting a circle, decoding files, content URIs and
 * base64 text, and shrinking by JPEG quality. The decoders first read only the image bounds, pick
 * a power-of-two sample size from them, and then decode for real. This keeps large images from
 * being loaded at full size. compress re-encodes in memory and decodes the result, so its bitmap
 * keeps the same dimensions.
 */
package com.calvovo.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, compressing, rounding and saving. Methods given a null bitmap return
 * null.
 */
public class BitmapUtils {

    /** Writes bitmap to file: PNG for a ".png" name, JPEG at quality otherwise. */
    public static void saveBitmap(File file, Bitmap bitmap, int quality) {
        if (bitmap == null) return;
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        // The format depends only on the extension; PNG is lossless and ignores quality.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            // Write errors are only logged.
            e.printStackTrace();
        }
    }

    /** The largest centred circle of source. */
    public static Bitmap roundBitmap(Bitmap source) {
        if (source == null) return null;
        // Side of the square output, taken from the shorter side: a 400x300 source gives a 300x300
        // bitmap.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP makes the shader paint source pixels at their own coordinates, so the canvas shift
        // below picks the crop.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(output);
        // Shifts the canvas so the circle centred on the source lands in the middle of the output.
        // For 400x300 the shift is (-50, 0), and the circle at (200,150) with radius 150 draws at
        // (150,150).
        canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, size / 2f, paint);
        return output;
    }

    /** The file at path, decoded at no less than width x height. */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /** The image at uri, decoded at no less than width x height, then kept under maxKb as JPEG. */
    public static Bitmap decodeUriBitmap(Context context, Uri uri, int width, int height, int maxKb) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass uses up the first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // compress passes a null bitmap through as null.
            return compress(bitmap, maxKb);
        } catch (Exception e) {
            // Any failure, such as an unreadable uri, gives null.
            return null;
        }
    }

    /** Re-encoded as JPEG, quality lowered until it fits in 100 KB. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        return compress(bitmap, 100);
    }

    private static Bitmap compress(Bitmap bitmap, int maxKb) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops in steps of 10 while the encoding is over maxKb, stopping at 10 even if it
        // is still too large. out.size()/1024 rounds down, so 103,300 bytes counts as 100 KB and
        // fits a maxKb of 100.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // Decoding back brings the quality loss into the pixels; the width and height match the
        // input.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** A base64 encoded image. */
    public static Bitmap decodeBitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed text; bytes that are not an
        // image decode to null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at or above the
        // target. For 4000x3000 and 1000x700, sample 2 gives 2000x1500 and sample 4 gives
        // 1000x750. Sample 8 would give 500 wide, so 4 is used.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
