/*
 * Writes long strings to the error log in pieces of at most 3072 characters, because Logcat
 * truncates a single oversized entry. A null or empty tag or message logs nothing.
 */
package com.calvovo.library.net;

import android.util.Log;

/**
 * 日志打印
 */

public class LogUtil {
    private static boolean enabled = true;
    private static int LOG_LIMIT = 2000;
    public static void logLong(String tag, String log) {
        int limit = 3072;
        if (tag == null || tag.length() == 0
                || log == null || log.length() == 0)
            return;

        // 超长日志分段打印
        if (log.length() > limit) {
            // For a 7000-character log, this prints two 3072-character chunks, then the last 856
            // characters in the final call.
            while (log.length() > limit) {
                String logContent = log.substring(0, limit);
                log = log.substring(limit);
                Log.e(tag, logContent);
            }
            Log.e(tag, log);
        } else {
            Log.e(tag, log);
        }
    }
}
