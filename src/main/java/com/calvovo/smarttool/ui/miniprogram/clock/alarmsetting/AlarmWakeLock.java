/*
 * Keeps at most one partial wake lock in a static field so the CPU stays awake until
 * releaseWakeLock; acquiring again while one is held does nothing, and createWakeLock returns a
 * new, unacquired lock without touching the field.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting;

import android.content.Context;
import android.os.PowerManager;

public class AlarmWakeLock {
    private static PowerManager.WakeLock wakeLock = null;

    public static PowerManager.WakeLock createWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmAlertWakeLock");
    }

    public static void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            wakeLock = createWakeLock(context);
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
