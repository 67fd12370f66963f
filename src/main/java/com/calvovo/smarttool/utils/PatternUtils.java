/*
 * Geometry and hashing helpers for LockPatternView patterns. They cover dp-to-pixel conversion,
 * point and angle math on touch coordinates, and SHA-1 hashing of a cell sequence. The hash lets a
 * stored value be compared with a newly drawn pattern through isSamePattern.
 */
package com.calvovo.smarttool.utils;

import android.content.Context;

import com.calvovo.smarttool.widght.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class PatternUtils {
    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    @Deprecated
    public static int parseDimensionToPx(Context context, String value) {
        int result;
        // Accepted forms are "<n>dip", "<n>px" (fraction dropped) and "@<resource id>"; "12dp"
        // matches none of them and throws.
        if (value.contains("dip")) {
            result = dpToPx(context, Float.valueOf(value.substring(0, value.indexOf("dip"))).floatValue());
        } else if (value.contains("px")) {
            result = (int) (Float.valueOf(value.substring(0, value.indexOf("px"))).floatValue());
        } else if(value.contains("@")){
            result = (int) context.getResources().getDimension(Integer.valueOf(value.replace("@", "")).intValue());
        } else{
            throw new IllegalArgumentException("can not use wrap_content or match_parent or fill_parent or others' illegal parameter");
        }
        return result;
    }

    public static boolean isPointInCircle(float offsetX, float offsetY, float r, float centerX, float centerY, float per) {
        // per is added to both offsets, so the circle tested is centred at (centerX - per, centerY
        // - per). A point exactly r away returns false.
        float x2 = (offsetX - centerX + per) * (offsetX - centerX + per);
        float y2 = (offsetY - centerY + per) * (offsetY - centerY + per);
        double distance = Math.sqrt(x2 + y2);
        if (distance < r) {
            return true;
        }
        return false;
    }

    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)));
    }

    public static float angleFromX(float offsetX, float offsetY, float extendX, float extendY, float L) {
        // The acos of the x-offset over L gives 0 to 180 degrees; L should be the distance from
        // distanceBetween. For example, dx 0 gives 90, and |dx| greater than L gives NaN.
        return (float) Math.toDegrees(Math.acos((extendX - offsetX) / L));
    }

    public static float angleFromY(float offsetX, float offsetY, float extendX, float extendY, float L) {
        return (float) Math.toDegrees(Math.acos((extendY - offsetY) / L));
    }

    /**
     * Generate a SHA-1 hash for the pattern.
     *
     * @param pattern the gesture pattern.
     * @return the hash of the pattern in a byte array.
     */
    public static byte[] hashPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }

        final int patternSize = pattern.size();
        // Each cell becomes one byte holding its index, so the order of cells changes the hash.
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getIndex());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when SHA-1 is unavailable; the raw index bytes are returned instead of a
        // digest.
        return res;
    }

    public static boolean isSamePattern(List<LockPatternView.Cell> pattern, byte[] hash) {
        if (pattern == null || hash == null) {
            return false;
        }
        byte[] patternInBytes = hashPattern(pattern);

        // Byte-for-byte comparison with the stored digest, so the same cells drawn in a different
        // order do not match.
        if (!Arrays.equals(hash, patternInBytes)) {
            return false;
        }
        return true;

    }
}
