/*
 * Forwards tagged messages to android.util.Log only while the static debug flag is true.
 * String.valueOf turns each message into text, so a null message logs as "null". The outer methods
 * and the nested Logger's aliases all end in one of five level methods: verbose, debug, info, warn
 * and error.
 */
package com.calvovo.library.util;

import android.util.Log;

/**
 * 日志工具: writes to logcat only while debug is on (the application turns it on at start; it
 * also decides whether RetrofitClient logs its requests).
 */
public class LogUtils {
    /**
     * The flag is read on every call, so a change takes effect from the next message on.
     */
    public static boolean debug = false;

    public static void log(String tag, Object msg) {
        Logger.log(tag, msg);
    }

    public static void d(String tag, Object msg) {
        Logger.d(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        Logger.d(tag, msg);
    }

    public static void print(String tag, Object msg) {
        Logger.log(tag, msg);
    }

    public static class Logger {
        public static void log(String tag, Object msg) {
            // Verbose level, where log and print (outer and nested) all land.
            if (debug) Log.v(tag, String.valueOf(msg));
        }

        public static void print(String tag, Object msg) {
            log(tag, msg);
        }

        public static void d(String tag, Object msg) {
            if (debug) Log.d(tag, String.valueOf(msg));
        }

        public static void debug(String tag, Object msg) {
            d(tag, msg);
        }

        public static void i(String tag, Object msg) {
            if (debug) Log.i(tag, String.valueOf(msg));
        }

        public static void info(String tag, Object msg) {
            i(tag, msg);
        }

        public static void warn(String tag, Object msg) {
            if (debug) Log.w(tag, String.valueOf(msg));
        }

        public static void e(String tag, Object msg) {
            if (debug) Log.e(tag, String.valueOf(msg));
        }

        public static void error(String tag, Object msg) {
            e(tag, msg);
        }

        public static void logError(String tag, Object msg) {
            e(tag, msg);
        }
    }
}
