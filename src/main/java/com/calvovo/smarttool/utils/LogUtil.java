package com.calvovo.smarttool.utils;

import android.util.Log;

/**
 * 打印日志类
 */
public class LogUtil
{
    /**是否打印调试日志 */
    public static boolean debugFlag = false;

    /**
     * 提示信息
     * @param tag 来源类名
     * @param msg 日志内容
     */
    public static void info(String tag, String msg)
    {
        // All output is gated by debugFlag, which starts false, so nothing reaches logcat until it
        // is set to true.
        if (debugFlag)
        {
            Log.i(tag, msg);
        }
    }

    /**
     * 提示信息
     * @param obj 来源对象
     * @param msg 日志内容
     */
    public static void info(Object obj, String msg)
    {
        // A null source object drops the message silently; otherwise its simple class name becomes
        // the tag.
        if (obj != null)
        {
            info(obj.getClass().getSimpleName(), msg);
        }
    }

    /**
     * 调试信息
     * @param tag 来源类名
     * @param msg 日志内容
     */
    public static void debug(String tag, String msg)
    {
        if (debugFlag)
        {
            Log.d(tag, msg);
        }
    }

    /**
     * 调试信息
     * @param obj 来源对象
     * @param msg 日志内容
     */
    public static void debug(Object obj, String msg)
    {
        if (obj != null)
        {
            debug(obj.getClass().getSimpleName(), msg);
        }
    }

    /**
     * 错误信息
     * @param tag 来源类名
     * @param msg 错误日志
     */
    public static void error(String tag, String msg)
    {
        // Errors are gated too, so with debugFlag off even error messages are dropped.
        if (debugFlag)
        { 
            Log.e(tag, msg); 
        }
    }

    /**
     * 错误信息
     * @param obj 来源对象
     * @param msg 错误日志
     */
    public static void error(Object obj, String msg)
    {
        if (obj != null)
        {
            error(obj.getClass().getSimpleName(), msg);
        }
    }

    /**
     * 警告信息
     * @param tag 来源类名
     * @param msg 警告日志
     */
    public static void warn(String tag, String msg)
    {
        if (debugFlag)
        { 
            Log.w(tag, msg); 
        }
    }

    /**
     * 警告信息
     * @param obj 来源对象
     * @param msg 警告日志
     */
    public static void warn(Object obj, String msg)
    {
        if (obj != null)
        {
            warn(obj.getClass().getSimpleName(), msg);
        }
    }
}
